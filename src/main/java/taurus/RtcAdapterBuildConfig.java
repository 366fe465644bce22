/*
 * Release flags and package name for the rtc adapter module, with debug turned off.
 */
package taurus;

public final class RtcAdapterBuildConfig {
    public static final boolean DEBUG_ENABLED = false;
    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.alibaba.dingtalk.rtcadapter";
}
