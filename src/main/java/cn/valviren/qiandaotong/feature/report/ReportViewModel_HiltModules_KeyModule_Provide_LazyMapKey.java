/*
 * Stores ReportViewModel's fully qualified name, the string form of the KeyModule lazy map key.
 */
package cn.valviren.qiandaotong.feature.report;

public final class ReportViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ReportViewModel keepFieldType;

  public static String lazyClassKeyName = "cn.valviren.qiandaotong.feature.report.ReportViewModel";
}
