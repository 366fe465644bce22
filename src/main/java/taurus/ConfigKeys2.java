/*
 * Holds the same three biz type strings that ServerConfigManager declares and dispatches on.
 */
package taurus;

/**
 * 服务端配置类别 2
 */
public class ConfigKeys2 {

    public static final String bizCallPageConfig = "getCallPageConfig";
    public static final String bizPreviewConfig = "getPreviewConfig";
    public static final String bizCommonConfig = "getCommonConfig";
}
