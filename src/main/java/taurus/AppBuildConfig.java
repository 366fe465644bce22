/*
 * Compile-time build values for this module: DEBUG is false, the build type is release, the flavor
 * is empty, the application id is fixed, the version code is -1 and the version name is empty.
 */
package taurus;

public final class AppBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.alibaba.android.dingtalk.wallet.base";
    @Deprecated
    public static final String APPLICATION_ID_LEGACY = "com.alibaba.android.dingtalk.wallet.base";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";

    public AppBuildConfig() {
    }
}
