/*
 * Compile-time constants that describe the instant patch build: a debug switch, the package name,
 * the build type and flavor, and version numbers.
 */
package taurus;

/**
 * 即时补丁功能的构建配置类
 * 提供构建信息、版本信息等常量
 */
public final class InstantPatchBuildConfig {
    // ==================== 基本配置 ====================
    public static final boolean DEBUG = false;  // 调试模式开关

    // ==================== 包名配置 ====================
    public static final String PACKAGE_NAME = "com.alibaba.taurus.instantpatch";
    /**
     * Deprecated alias that holds the same string as PACKAGE_NAME.
     */
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.alibaba.taurus.instantpatch";

    // ==================== 构建信息 ====================
    public static final String BUILD_TYPE = "release";  // 构建类型
    public static final String FLAVOR = "";            // 产品类型

    // ==================== 版本信息 ====================
    public static final int SDK_VERSION = 3;            // 内部版本号
    /**
     * SDK_VERSION is a separate integer and is not derived from VERSION_NAME.
     */
    public static final String VERSION_NAME = "1.1.0";  // 版本名称
}
