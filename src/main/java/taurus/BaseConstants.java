/*
 * Fixed values for the base module; LEGACY_PACKAGE_NAME is assigned PACKAGE_NAME, so both hold the
 * same string.
 */
package taurus;

/** Constants for the base biz module. */
public final class BaseConstants {

    /**
     * A compile-time false, so code guarded by it is left out of the build.
     */
    public static final boolean DEBUG = false;

    public static final String PACKAGE_NAME = "com.alibaba.taurus.biz.base";

    /** @deprecated use {@link #PACKAGE_NAME} */
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = PACKAGE_NAME;

    public static final String BUILD_TYPE = "release";

    public static final String EMPTY_VALUE = "";

    public static final int MIN_LEVEL = 3;
    public static final String VERSION_NAME = "1.1.0";
}
