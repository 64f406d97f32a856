/*
 * Exposes KeyModule.provide() through the Factory<Boolean> interface. get() boxes the primitive
 * true it returns.
 */
package cn.valviren.qiandaotong.feature.member;

import dagger.internal.Factory;

public final class MemberViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MemberViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns one shared instance, built by the holder class only on first use, since the factory
    // has no state.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MemberViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final MemberViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MemberViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
