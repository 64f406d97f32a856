/*
 * Registers CheckinViewModel with Hilt's view-model lookup through two Dagger modules keyed by the
 * same class. BindsModule places the injected instance into the ViewModel map under that key.
 * KeyModule adds true to the key set, which lists the class as a Hilt view model. Both modules
 * expose only static or abstract members and cannot be instantiated.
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
public final class CheckinViewModel_HiltModules {
  private CheckinViewModel_HiltModules() {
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
    @LazyClassKey(CheckinViewModel.class)
    public abstract ViewModel binds(CheckinViewModel vm);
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
    @LazyClassKey(CheckinViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
