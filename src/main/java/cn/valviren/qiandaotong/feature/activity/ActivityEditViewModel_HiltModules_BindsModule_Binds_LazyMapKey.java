package cn.valviren.qiandaotong.feature.activity;

/**
 * The key string must match ActivityEditViewModel's fully qualified class name exactly.
 */
public final class ActivityEditViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Name of the class used as the lazy map key.
  public static String lazyClassKeyName = "cn.valviren.qiandaotong.feature.activity.ActivityEditViewModel";

  // Keeps a typed reference to the key class.
  static ActivityEditViewModel keepFieldType;
}
