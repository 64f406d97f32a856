package cn.valviren.qiandaotong.ui;

public final class MainViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must equal the string in the BindsModule key class, same class name.
   */
  public static String lazyClassKeyName = "cn.valviren.qiandaotong.ui.MainViewModel";

  /**
   * This will be used to check the type of key {@code cn.valviren.qiandaotong.ui.MainViewModel} at compile-time.
   */
  static MainViewModel keepFieldType;
}
