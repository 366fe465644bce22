/*
 * Build constants for the data module: debug off, its package name and release build type.
 */
package taurus;

public final class DataConstants {

    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.taobao.android.taopai.data";
    public static final String BUILD_TYPE = "release";
}
