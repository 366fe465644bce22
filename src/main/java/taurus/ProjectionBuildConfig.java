/*
 * Release build flags for the projection module: debug off, empty flavor and branch, and -1 as the
 * invalid-value marker. Java inlines these constants into callers at compile time.
 */
package taurus;

public final class ProjectionBuildConfig {
    public static final boolean DEBUG_ENABLED = false;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final String BRANCH_NAME = "";
    @Deprecated public static final String LEGACY_PACKAGE_NAME = "com.alibaba.dingtalk.projection";
    public static final String PACKAGE_NAME = "com.alibaba.dingtalk.projection";
    public static final int INVALID_VALUE = -1;
}
