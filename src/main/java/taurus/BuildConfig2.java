/*
 * Compile-time build constants: an application id, an empty flavor and version name, version code
 * -1, and a release build with debugging off.
 */
package taurus;

public final class BuildConfig2 {

    public static final String APPLICATION_ID = "com.alibaba.multimedia";

    /**
     * Deprecated alias holding the same id string as APPLICATION_ID.
     */
    @Deprecated
    public static final String APPLICATION_ID_LEGACY = "com.alibaba.multimedia";

    public static final String FLAVOR = "";

    public static final int VERSION_CODE = -1;

    public static final String VERSION_NAME = "";

    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";

}
