/*
 * Exposes KeyModule.provide() as a Factory<Boolean>, so it always yields true for
 * CheckinDeskViewModel's key-set entry. create() returns one shared instance from a nested holder
 * class instead of allocating a new factory.
 */
package cn.valviren.qiandaotong.feature.checkin;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CheckinDeskViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CheckinDeskViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CheckinDeskViewModel_HiltModules.KeyModule.provide();
  }

  // The JVM initializes this holder on first access, so INSTANCE is built once, when create() is
  // first called.
  private static final class InstanceHolder {
    static final CheckinDeskViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CheckinDeskViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
