/*
 * Wraps KeyModule.provide() as a Factory<Boolean>, so it always returns true for
 * CheckinViewModel's key-set entry. create() hands out a single shared instance held by a nested
 * class.
 */
package cn.valviren.qiandaotong.feature.checkin;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CheckinViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CheckinViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CheckinViewModel_HiltModules.KeyModule.provide();
  }

  // The JVM initializes this holder lazily on first access, so INSTANCE is created once, on the
  // first create() call.
  private static final class InstanceHolder {
    static final CheckinViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CheckinViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
