/*
 * Lowercase string identifiers for client platforms and the server side. DataTypeNames builds its
 * Android-specific type names from PLATFORM_ANDROID.
 */
package taurus;

public interface PlatformNames {
    /**
     * iOS平台
     */
    String PLATFORM_IOS = "ios";
    /**
     * android平台
     */
    String PLATFORM_ANDROID = "android";
    /**
     * windows平台
     */
    String PLATFORM_WINDOWS = "windows";
    /**
     * Mac平台
     */
    String PLATFORM_MAC = "mac";
    String PLATFORM_XC = "xc";
    /**
     * 服务端
     */
    String PLATFORM_SERVER = "server";
}
