/*
 * Build constants for the ANR canary component. The current and deprecated package names hold the
 * same string, and UNKNOWN_CODE is -1.
 */
package taurus;

public final class AnrCanaryConstants {
    public static final boolean IS_DEBUG = false;

    public static final String PACKAGE_NAME = "com.alibaba.taurus.android.crash.anrcanary";
    @Deprecated
    public static final String PACKAGE_NAME_DEPRECATED = "com.alibaba.taurus.android.crash.anrcanary";

    public static final String BUILD_TYPE = "release";
    public static final String EXTRA_INFO = "";
    public static final int UNKNOWN_CODE= -1;
    public static final String EXTRA_TAG = "";
}
