/*
 * Creates MainViewModel objects for Dagger: get asks the stored provider for an ActivityRepository
 * and hands it to newInstance, which calls the constructor, so each get call yields a new view
 * model.
 */
package cn.valviren.qiandaotong.ui;

import cn.valviren.qiandaotong.feature.activity.data.ActivityRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<ActivityRepository> activityRepositoryProvider;

  public MainViewModel_Factory(Provider<ActivityRepository> activityRepositoryProvider) {
    this.activityRepositoryProvider = activityRepositoryProvider;
  }

  @Override
  public MainViewModel get() {
    // The repository is requested on every call rather than once in the constructor.
    return newInstance(activityRepositoryProvider.get());
  }

  public static MainViewModel_Factory create(
      Provider<ActivityRepository> activityRepositoryProvider) {
    return new MainViewModel_Factory(activityRepositoryProvider);
  }

  public static MainViewModel newInstance(ActivityRepository activityRepository) {
    return new MainViewModel(activityRepository);
  }
}
