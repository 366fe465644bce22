/*
 * Holds fixed base settings for the app as constants: debug mode off, a release build type, a host
 * package name, empty default prefix and suffix, and -1 to mark an invalid id.
 */
package taurus;

/**
 * 可定制的App的基础业务配置信息
 */
public final class AppConfig2 {
    public final static boolean DEBUG_MODE = false;
    /**
     * weex 宿主 app packagename
     */
    public static final String WEEX_PACKAGE_NAME = "com.alibaba.android.rimet.lightapp.weex";
    /**
     * 请不要使用该常量
     */
    @Deprecated
    public static final String WEEX_PACKAGE_NAME_DEPRECATED = "com.alibaba.android.rimet.lightapp.weex";

    public final static String BUILD_TYPE = "release";

    public static final String DEFAULT_SUFFIX = "";
    public static final String DEFAULT_PREFIX = "";

    public static final int INVALID_ID = -1;
}
