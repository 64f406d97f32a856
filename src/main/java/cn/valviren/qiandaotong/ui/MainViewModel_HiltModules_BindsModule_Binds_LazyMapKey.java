package cn.valviren.qiandaotong.ui;

public final class MainViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Key held as the class's full name; renaming MainViewModel requires matching change.
   */
  public static String lazyClassKeyName = "cn.valviren.qiandaotong.ui.MainViewModel";

  /**
   * This will be used to check the type of key {@code cn.valviren.qiandaotong.ui.MainViewModel} at compile-time.
   */
  static MainViewModel keepFieldType;
}
