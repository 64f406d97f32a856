package cn.valviren.qiandaotong.core.network;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String LIBRARY_PACKAGE_NAME = "cn.valviren.qiandaotong.core.network";

  public static final String BUILD_TYPE = "debug";

  public static final String API_BASE_URL = "http://10.0.2.2:8080/api/";

  public static final boolean MOCK_API = true;
}
