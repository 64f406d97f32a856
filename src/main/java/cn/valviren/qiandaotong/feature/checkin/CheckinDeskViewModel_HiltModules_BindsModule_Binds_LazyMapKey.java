/*
 * Keeps the CheckinDeskViewModel class name as the lazy map key string for BindsModule, beside a
 * field of that type.
 */
package cn.valviren.qiandaotong.feature.checkin;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
})
public final class CheckinDeskViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static CheckinDeskViewModel keepFieldType;

  public static String lazyClassKeyName = "cn.valviren.qiandaotong.feature.checkin.CheckinDeskViewModel";
}
