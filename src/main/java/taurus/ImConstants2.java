/*
 * Holds compile-time IM constants; DEBUG and BUILD_TYPE are static final literals, so changing
 * them takes a rebuild rather than a runtime setting.
 */
package taurus;

/**
 * This class contains IM related Constants & Build Configs
 */
public final class ImConstants2 {

    /**
     * Debug flag
     */
    public static final boolean DEBUG = false;

    /**
     * Build type
     */
    public static final String BUILD_TYPE = "release";

    /**
     * Holds the same package name as the deprecated LEGACY_INTERFACE_PACKAGE.
     */
    public static final String INTERFACE_PACKAGE = "com.alibaba.taurus.im.interfacee";

    /**
     * Taurus interface package
     */
    @Deprecated
    public static final String LEGACY_INTERFACE_PACKAGE = "com.alibaba.taurus.im.interfacee";

    public static final int INVALID_VALUE = -1;

    public static final String EMPTY_STRING = "";

    public static final String PLACEHOLDER_STRING = "";
}
