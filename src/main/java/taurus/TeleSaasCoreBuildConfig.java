/*
 * Constants for a release build; DEBUG is a static final false.
 */
package taurus;

public final class TeleSaasCoreBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.alibaba.dingtalk.telesaascore";
    public static final String BUILD_TYPE = "release";
}
