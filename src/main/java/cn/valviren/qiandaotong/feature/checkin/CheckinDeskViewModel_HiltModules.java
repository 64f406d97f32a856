/*
 * Makes CheckinDeskViewModel available to Hilt's view-model lookup through two Dagger modules
 * keyed by the same class. BindsModule puts the injected instance into the ViewModel map under
 * that key. KeyModule puts true into the key set, so the class is listed as a Hilt view model.
 * Neither module can be instantiated, since both expose only static or abstract members.
 */
package cn.valviren.qiandaotong.feature.checkin;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
})
public final class CheckinDeskViewModel_HiltModules {
  private CheckinDeskViewModel_HiltModules() {
  }

  @dagger.Module
  @SuppressWarnings({
      "unchecked",
      "rawtypes",
      "KotlinInternal",
      "KotlinInternalInJava",
  })
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(CheckinDeskViewModel.class)
    public abstract ViewModel binds(CheckinDeskViewModel vm);
  }

  @dagger.Module
  @SuppressWarnings({
      "unchecked",
      "rawtypes",
      "KotlinInternal",
      "KotlinInternalInJava",
  })
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap

    @HiltViewModelMap.KeySet
    @LazyClassKey(CheckinDeskViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
