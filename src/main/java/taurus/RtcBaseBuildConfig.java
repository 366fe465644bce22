/*
 * Release flags and package name for the rtc base module, with debug turned off.
 */
package taurus;

public final class RtcBaseBuildConfig {
    public static final boolean DEBUG_ENABLED = false;
    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.alibaba.dingtalk.rtcbase";
}
