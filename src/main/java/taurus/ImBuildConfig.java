/*
 * Fixed build constants for the IM module: a release build type with debug off, and one package
 * name kept under a deprecated field and a legacy field.
 */
package taurus;

public final class ImBuildConfig {

    public static final String BUILD_TYPE = "release";
    public static final boolean ENABLE_DEBUG = false;
    @Deprecated
    public static final String PACKAGE_NAME = "com.alibaba.taurus.im";
    public static final String LEGACY_PACKAGE_NAME = "com.alibaba.taurus.im";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
}
