/*
 * Holds DashboardViewModel's fully qualified name as the string key for the binds-module map
 * entry.
 */
package cn.valviren.qiandaotong.feature.dashboard;

public final class DashboardViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static DashboardViewModel keepFieldType;

  public static String lazyClassKeyName =
      "cn.valviren.qiandaotong.feature.dashboard.DashboardViewModel";
}
