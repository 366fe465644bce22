/*
 * Compile-time constants for this build: release type with debugging off, plus application id,
 * version code and version name.
 */
package taurus;

public final class BuildConfig5 {
    public static final boolean debug = false;
    public static final String applicationId = "com.dingtalk.mzwa";
    public static final String buildType = "release";
    public static final int versionCode = 1;
    public static final String versionName = "1.0.0";
}
