/*
 * Builds ActivityListViewModel from an ActivityRepository alone; get fetches the repository from
 * its provider on each call and passes it through newInstance to the constructor.
 */
package cn.valviren.qiandaotong.feature.activity;

import cn.valviren.qiandaotong.feature.activity.data.ActivityRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ActivityListViewModel_Factory implements Factory<ActivityListViewModel> {
  private final Provider<ActivityRepository> repositoryProvider;

  public ActivityListViewModel_Factory(Provider<ActivityRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ActivityListViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  // Returns a new factory on each call, bound to the given provider; unlike the edit view model,
  // no SavedStateHandle is taken.
  public static ActivityListViewModel_Factory create(
      Provider<ActivityRepository> repositoryProvider) {
    return new ActivityListViewModel_Factory(repositoryProvider);
  }

  public static ActivityListViewModel newInstance(ActivityRepository repository) {
    return new ActivityListViewModel(repository);
  }
}
