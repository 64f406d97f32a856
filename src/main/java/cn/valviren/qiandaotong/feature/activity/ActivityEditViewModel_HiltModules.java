/*
 * Registers ActivityEditViewModel with Hilt's view model map. BindsModule binds the concrete class
 * into the ViewModel map under a lazy class key, and KeyModule adds the same key to the key set.
 */
package cn.valviren.qiandaotong.feature.activity;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ActivityEditViewModel_HiltModules {
  private ActivityEditViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(ActivityEditViewModel.class)
    public abstract ViewModel binds(ActivityEditViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(ActivityEditViewModel.class)
    public static boolean provide() {
      // The value is the constant true; for this entry the key's presence in the key set is what
      // counts.
      return true;
    }
  }
}
