package taurus;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.alibaba.android.mozisdk";
    public static final String BUILD_TYPE = "release";
}
