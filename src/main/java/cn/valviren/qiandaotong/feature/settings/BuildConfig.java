package cn.valviren.qiandaotong.feature.settings;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String LIBRARY_PACKAGE_NAME = "cn.valviren.qiandaotong.feature.settings";

  public static final String BUILD_TYPE = "debug";
}
