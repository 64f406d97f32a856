/*
 * Registers MemberViewModel with Hilt's view-model lookup through two Dagger modules using the
 * same class key. BindsModule maps the class to the view model, and KeyModule contributes a true
 * marker to the key set.
 */
package cn.valviren.qiandaotong.feature.member;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MemberViewModel_HiltModules {
  private MemberViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(MemberViewModel.class)
    public abstract ViewModel binds(MemberViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(MemberViewModel.class)
    public static boolean provide() {
      // The value only flags the key as present.
      return true;
    }
  }
}
