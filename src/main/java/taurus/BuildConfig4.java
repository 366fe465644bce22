/*
 * Fixed build constants: a release build with DEBUG false, an empty flavor and version name, and
 * the application id repeated in a deprecated alias.
 */
package taurus;

public final class BuildConfig4 {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.aliwork.patternlock";
    @Deprecated
    public static final String LEGACY_APPLICATION_ID = "com.aliwork.patternlock";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
}
