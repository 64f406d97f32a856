/*
 * Builds ActivityEditViewModel from an ActivityRepository and a SavedStateHandle, each drawn from
 * its own provider on every get call. create only stores the two providers, and newInstance is the
 * static path that passes objects that are already resolved straight to the constructor.
 */
package cn.valviren.qiandaotong.feature.activity;

import androidx.lifecycle.SavedStateHandle;

import cn.valviren.qiandaotong.feature.activity.data.ActivityRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ActivityEditViewModel_Factory implements Factory<ActivityEditViewModel> {
  private final Provider<ActivityRepository> repositoryProvider;

  // Resolved on each get together with the repository, so every new view model receives whatever
  // handle the provider yields at that moment.
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public ActivityEditViewModel_Factory(Provider<ActivityRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.repositoryProvider = repositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ActivityEditViewModel get() {
    return newInstance(repositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static ActivityEditViewModel_Factory create(
      Provider<ActivityRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ActivityEditViewModel_Factory(repositoryProvider, savedStateHandleProvider);
  }

  public static ActivityEditViewModel newInstance(ActivityRepository repository,
      SavedStateHandle savedStateHandle) {
    return new ActivityEditViewModel(repository, savedStateHandle);
  }
}
