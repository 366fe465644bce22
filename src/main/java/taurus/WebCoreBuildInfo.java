/*
 * Fixed build metadata for the web core module. These are static final literals, so classes that
 * read them inline the values and must be recompiled after any change. LEGACY_PACKAGE_NAME holds
 * the same value as PACKAGE_NAME.
 */
package taurus;

public final class WebCoreBuildInfo {
    public static final boolean DEBUG_ENABLED = false;
    public static final String PACKAGE_NAME = "com.alibaba.taurus.web.core";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "3.19.0.0-SNAPSHOT";
    public static final int VERSION_CODE = -1;

    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.alibaba.taurus.web.core";
    public static final String BUILD_SUFFIX = "";
    public static final String BUILD_CHANNEL = "";

}
