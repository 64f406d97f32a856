/*
 * Registers GuestViewModel with Hilt's view-model lookup through two Dagger modules keyed by the
 * same class. BindsModule maps the class to the view model, and KeyModule adds a true entry for it
 * to the key set.
 */
package cn.valviren.qiandaotong.feature.guest;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class GuestViewModel_HiltModules {
  private GuestViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(GuestViewModel.class)
    public abstract ViewModel binds(GuestViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(GuestViewModel.class)
    public static boolean provide() {
      // Only the presence of the key matters; the value is always true.
      return true;
    }
  }
}
