/*
 * Build flags for the OOM monitor module in its release form: debug off, no flavor or branch, and
 * -1 as the invalid-value marker. As compile-time constants they are inlined into the code that
 * reads them.
 */
package taurus;

public final class OomMonitorBuildConfig {
    public static final boolean DEBUG_ENABLED = false;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final String BRANCH_NAME = "";
    @Deprecated public static final String LEGACY_PACKAGE_NAME = "com.alibaba.dingtalk.oom.monitor";
    public static final String PACKAGE_NAME = "com.alibaba.dingtalk.oom.monitor";
    public static final int INVALID_VALUE = -1;
}
