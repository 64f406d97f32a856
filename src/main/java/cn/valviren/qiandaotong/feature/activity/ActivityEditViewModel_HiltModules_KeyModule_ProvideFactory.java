/*
 * Wraps KeyModule.provide as a factory for the edit view model's key set entry. get boxes the
 * boolean that provide returns, and a single lazily created instance serves every create call.
 */
package cn.valviren.qiandaotong.feature.activity;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ActivityEditViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ActivityEditViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    // This always yields true because KeyModule.provide returns a constant.
    return ActivityEditViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ActivityEditViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ActivityEditViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
