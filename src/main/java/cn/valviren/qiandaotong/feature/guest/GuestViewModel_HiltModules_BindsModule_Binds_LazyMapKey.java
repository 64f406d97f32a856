/*
 * Holds GuestViewModel's fully qualified name as the binds-module map key string.
 */
package cn.valviren.qiandaotong.feature.guest;

public final class GuestViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static GuestViewModel keepFieldType;

  public static String lazyClassKeyName =
      "cn.valviren.qiandaotong.feature.guest.GuestViewModel";
}
