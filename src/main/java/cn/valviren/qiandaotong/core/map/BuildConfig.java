package cn.valviren.qiandaotong.core.map;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String LIBRARY_PACKAGE_NAME = "cn.valviren.qiandaotong.core.map";

  public static final String BUILD_TYPE = "debug";

  public static final String AMAP_API_KEY = "";

  public static final String AMAP_SECURITY_CODE = "";
}
