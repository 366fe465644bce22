package taurus;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.alibaba.android.mozisdk";
    public static final String LIBRARY_PACKAGE_NAME = "com.alibaba.taurus.im.openservice.impl";
    @Deprecated
    public static final String DEPRECATED_PACKAGE_NAME = "com.alibaba.taurus.im.openservice.impl";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
}
