/*
 * Build-time constants of the user kit. Because they are compile-time constants, they are inlined
 * into callers, so changing one requires recompiling the code that reads it.
 */
package taurus;

/**
 * 构建配置常量
 */
public final class KitConstants {

    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.alibaba.taurus.user.kit";
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.alibaba.taurus.user.kit";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "1.1";
}
