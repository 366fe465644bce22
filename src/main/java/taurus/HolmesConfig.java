/*
 * Fixed constants with ENABLED_FLAG false; HOLMES_INTERFACE_NAME and the deprecated
 * LEGACY_HOLMES_INTERFACE_NAME hold the same string, so either one gives the same name.
 */
package taurus;

public final class HolmesConfig {
    public static final boolean ENABLED_FLAG = false;
    public static final String HOLMES_INTERFACE_NAME = "com.alibaba.dingtalk.holmesinterface";
    @Deprecated
    public static final String LEGACY_HOLMES_INTERFACE_NAME = "com.alibaba.dingtalk.holmesinterface";
    public static final String BUILD_TYPE = "release";
    public static final String DEFAULT_STRING = "";
    public static final int DEFAULT_INT = -1;
    public static final String DEFAULT_TAG = "";
}
