package taurus;

/**
 * ConfigCore模块常量定义
 */
public final class ConfigCoreConstants {

    // 是否开启调试模式
    public static final boolean ENABLE_DEBUG = false;

    // 包名
    public static final String PACKAGE_NAME = "com.alibaba.taurus.config.core";

    // 旧包名(兼容)
    @Deprecated public static final String LEGACY_PACKAGE_NAME = "com.alibaba.taurus.config.core";

    // 构建类型
    public static final String BUILD_TYPE = "release";

    // 空字符串
    public static final String EMPTY_VALUE = "";

    // 无效ID
    public static final int INVALID_ID = -1;

    // 默认名称
    public static final String DEFAULT_NAME = "";
}
