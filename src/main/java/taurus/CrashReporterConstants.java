/*
 * Build constants for the crash reporter component. The current and deprecated package names hold
 * the same string, and UNKNOWN_CODE is -1.
 */
package taurus;

public final class CrashReporterConstants {
    public static final boolean IS_DEBUG = false;

    public static final String CRASH_REPORTER_PACKAGE = "com.alibaba.taurus.android.crashreporter";
    @Deprecated
    public static final String CRASH_REPORTER_PACKAGE_DEPRECATED = "com.alibaba.taurus.android.crashreporter";

    // build type
    public static final String BUILD_TYPE = "release";

    public static final String EXTRA_INFO = "";

    public static final int UNKNOWN_CODE = -1;
    public static final String EXTRA_TAG = "";
}
