/*
 * Build constants for the uploader module, plus an empty string and -1 for absent text and numeric
 * values.
 */
package taurus;

public final class ApmUploaderConstants {

    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.taobao.apm_uploader";
    @Deprecated
    public static final String DEPRECATED_PACKAGE_NAME = "com.taobao.apm_uploader";
    public static final String BUILD_TYPE = "release";
    public static final String EMPTY_STRING = "";
    public static final int NO_VALUE = -1;
    public static final String EMPTY_TAG = "";
}
