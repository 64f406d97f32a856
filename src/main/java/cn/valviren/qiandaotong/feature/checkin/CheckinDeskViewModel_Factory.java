/*
 * Constructs CheckinDeskViewModel for Dagger from two providers, a CheckinRepository and a
 * CheckinActivityDao. get() reads both providers on every call and forwards their values through
 * newInstance(), so each call yields a new view model. Its dependencies are whatever the providers
 * return. create() is a static shortcut for the constructor.
 */
package cn.valviren.qiandaotong.feature.checkin;

import cn.valviren.qiandaotong.core.database.dao.CheckinActivityDao;
import cn.valviren.qiandaotong.feature.checkin.data.CheckinRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CheckinDeskViewModel_Factory implements Factory<CheckinDeskViewModel> {
  private final Provider<CheckinRepository> repositoryProvider;

  private final Provider<CheckinActivityDao> activityDaoProvider;

  public CheckinDeskViewModel_Factory(Provider<CheckinRepository> repositoryProvider,
      Provider<CheckinActivityDao> activityDaoProvider) {
    this.repositoryProvider = repositoryProvider;
    this.activityDaoProvider = activityDaoProvider;
  }

  @Override
  public CheckinDeskViewModel get() {
    // The repository is read before the DAO, matching the order of the view model constructor's
    // parameters.
    return newInstance(repositoryProvider.get(), activityDaoProvider.get());
  }

  public static CheckinDeskViewModel_Factory create(Provider<CheckinRepository> repositoryProvider,
      Provider<CheckinActivityDao> activityDaoProvider) {
    return new CheckinDeskViewModel_Factory(repositoryProvider, activityDaoProvider);
  }

  // The two parameter types differ, so swapping the arguments fails to compile instead of
  // miswiring.
  public static CheckinDeskViewModel newInstance(CheckinRepository repository,
      CheckinActivityDao activityDao) {
    return new CheckinDeskViewModel(repository, activityDao);
  }
}
