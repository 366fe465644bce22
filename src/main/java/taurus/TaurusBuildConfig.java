/*
 * Fixed build constants: the package name, a release build type, and debugging turned off.
 */
package taurus;

/**
 * 常量
 *
 */
public final class TaurusBuildConfig {
    public static final String PACKAGE_NAME = "com.alibaba.android.teleconf";

    public final static String BUILD_TYPE = "release";

    public final static boolean IS_DEBUG = false;
}
