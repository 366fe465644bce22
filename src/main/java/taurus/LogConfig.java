/*
 * Compile-time constants that name the log package and fix release, non-debug build flags.
 */
package taurus;

public final class LogConfig {
    
    public static final String logPackage = "com.alibaba.taurus.android.log";
    public static final String buildType = "release";

    public static final boolean debugEnabled = false;
}
