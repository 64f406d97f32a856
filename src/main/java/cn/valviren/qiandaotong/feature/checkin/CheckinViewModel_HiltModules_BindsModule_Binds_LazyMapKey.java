/*
 * Keeps the CheckinViewModel class name as the lazy map key string for BindsModule, beside a field
 * of that type.
 */
package cn.valviren.qiandaotong.feature.checkin;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
})
public final class CheckinViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static CheckinViewModel keepFieldType;

  public static String lazyClassKeyName = "cn.valviren.qiandaotong.feature.checkin.CheckinViewModel";
}
