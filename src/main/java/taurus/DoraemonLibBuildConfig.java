/*
 * Constants for a release build. Because DEBUG is a static final false, the compiler can drop code
 * guarded by it.
 */
package taurus;

public final class DoraemonLibBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.alibaba.doraemonlib";
    @Deprecated
    public static final String APPLICATION_ID_ALIAS = "com.alibaba.doraemonlib";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
}
