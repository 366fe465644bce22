/*
 * Release build flags for the runtime base module: debug off, no flavor or branch, and -1 as the
 * invalid-value marker. Callers get these values inlined at compile time.
 */
package taurus;

public final class RuntimeBaseBuildConfig {
    public static final boolean DEBUG_ENABLED = false;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final String BRANCH_NAME = "";
    @Deprecated public static final String LEGACY_PACKAGE_NAME = "com.alibaba.dingtalk.runtimebase";
    public static final String PACKAGE_NAME = "com.alibaba.dingtalk.runtimebase";
    public static final int INVALID_VALUE = -1;
}
