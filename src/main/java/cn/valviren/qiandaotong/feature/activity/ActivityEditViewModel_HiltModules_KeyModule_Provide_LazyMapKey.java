package cn.valviren.qiandaotong.feature.activity;

/**
 * Kept equal to the fully qualified name of ActivityEditViewModel, the class named in its
 * LazyClassKey.
 */
public final class ActivityEditViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Name of the class used as the lazy map key.
  public static String lazyClassKeyName = "cn.valviren.qiandaotong.feature.activity.ActivityEditViewModel";

  // Keeps a typed reference to the key class.
  static ActivityEditViewModel keepFieldType;
}
