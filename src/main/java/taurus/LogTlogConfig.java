/*
 * Compile-time constants for the tlog package, whose current and deprecated names hold the same
 * string, plus release and non-debug flags, two empty-string values and a minus-one unset
 * sentinel.
 */
package taurus;

public final class LogTlogConfig {

    public static final String tlogPackage = "com.alibaba.taurus.android.log.tlog";
    @Deprecated
    public static final String tlogPackageLegacy = "com.alibaba.taurus.android.log.tlog";
    public static final String buildType = "release";
    public static final String emptyString = "";
    public static final int unsetValue = -1;

    public static final boolean debugEnabled = false;
    public static final String emptyString2 = "";

}
