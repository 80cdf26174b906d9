/*
 * Holds compile-time constants identifying the app, its version and build type, and upgrade SDK
 * switches.
 */
package app.upgrade;

/**
 * Primitive and String constants here are inlined into callers at compile time, so changing a
 * value requires recompiling the code that reads it.
 */
public final class UpgradeConfig {
    //应用包名
    public static final String packageName = "com.tencent.demo.upgrade";
    //app key
    public static final String appKey = "YOUR_APP_KEY";
    //project id
    public static final String projectId = "YOUR_PROJECT_ID";
    //应用版本号
    public static final String appVersion = "1.0";
    //应用版本code
    public static final long versionCode = 1;
    //应用SDK版本号
    public static final String sdkVersion = "2.0.0-RC01";
    //是否为调试模式
    public static final boolean debugEnabled = false;
    //版本模式
    public static final String channel = "commercial";
    //编译类型buildType
    public static final String buildType = "release";
    //是否有升级能力
    public static final boolean upgradeEnabled = true;
}
