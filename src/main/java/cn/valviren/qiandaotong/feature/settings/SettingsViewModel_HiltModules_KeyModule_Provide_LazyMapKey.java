/*
 * Stores SettingsViewModel's fully qualified name, the string form of the KeyModule lazy map key.
 */
package cn.valviren.qiandaotong.feature.settings;

public final class SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static SettingsViewModel keepFieldType;

  public static String lazyClassKeyName = "cn.valviren.qiandaotong.feature.settings.SettingsViewModel";
}
