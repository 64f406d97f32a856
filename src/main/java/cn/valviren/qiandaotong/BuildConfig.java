package cn.valviren.qiandaotong;

/**
 * 构建配置常量。
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");

    public static final String APPLICATION_ID = "cn.valviren.qiandaotong";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 10000;
    public static final String VERSION_NAME = "1.0.0";

    public static final boolean MOCK_API = true;

    /** Bugly appId */
    public static final String BUGLY_APP_ID = "";
}
