/*
 * Fixed constants with ENABLED_FLAG false; PACKAGE_NAME and the deprecated LEGACY_PACKAGE_NAME
 * hold the same string, so either one gives the same name.
 */
package taurus;

public final class FlutterInterfaceConfig {
    public static final boolean ENABLED_FLAG = false;
    public static final String PACKAGE_NAME = "com.alibaba.dingtalk.flutterinterface";
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.alibaba.dingtalk.flutterinterface";
    public static final String BUILD_TYPE = "release";
    public static final String DEFAULT_STRING = "";
    public static final int DEFAULT_INT = -1;
    public static final String DEFAULT_TAG = "";
}
