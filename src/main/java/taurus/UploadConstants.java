/*
 * Fixed values for the upload module; LEGACY_PACKAGE_NAME is an alias that holds the same string
 * as PACKAGE_NAME.
 */
package taurus;

/** Constants for the upload module. */
public final class UploadConstants {

    /**
     * A compile-time false, so branches that test it are dropped by the compiler.
     */
    public static final boolean DEBUG = false;

    public static final String PACKAGE_NAME = "com.alibaba.taurus.android.upload";

    /** @deprecated use {@link #PACKAGE_NAME} */
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = PACKAGE_NAME;

    public static final String BUILD_TYPE = "release";

    public static final String EMPTY_VALUE = "";

    public static final int INVALID_ID = -1;

    public static final String EMPTY_EXTRA = "";
}
