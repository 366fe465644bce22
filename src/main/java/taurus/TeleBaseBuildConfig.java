/*
 * Constants for a release build. Because DEBUG is a static final false, the compiler can drop code
 * guarded by it.
 */
package taurus;

public final class TeleBaseBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.alibaba.dingtalk.telebase";
    @Deprecated
    public static final String APPLICATION_ID_ALIAS = "com.alibaba.dingtalk.telebase";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
}
