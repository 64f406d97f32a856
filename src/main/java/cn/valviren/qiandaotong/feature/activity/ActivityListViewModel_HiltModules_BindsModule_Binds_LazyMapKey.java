package cn.valviren.qiandaotong.feature.activity;

/**
 * The key string must match ActivityListViewModel's fully qualified class name exactly.
 */
public final class ActivityListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Name of the class used as the lazy map key.
  public static String lazyClassKeyName = "cn.valviren.qiandaotong.feature.activity.ActivityListViewModel";

  // Keeps a typed reference to the key class.
  static ActivityListViewModel keepFieldType;
}
