/*
 * Holds GuestViewModel's fully qualified name as the key-module map key string.
 */
package cn.valviren.qiandaotong.feature.guest;

public final class GuestViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static GuestViewModel keepFieldType;

  public static String lazyClassKeyName =
      "cn.valviren.qiandaotong.feature.guest.GuestViewModel";
}
