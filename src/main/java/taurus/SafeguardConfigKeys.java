/*
 * Remote config group and key names for the safeguard event-reporting switches, including a
 * separate switch key read at init.
 */
package taurus;

public class SafeguardConfigKeys {
    public final static String GROUP_GENERAL = "general";

    /**
     * 安全卫士事件上报配置开关
     */
    public static final String KEY_SWITCH_CONFIG = "dingtalk_safeguard_switch_config_v2_android";

    public static final String KEY_SWITCH_INIT_CONFIG = "dingtalk_safeguard_switch_config_init_v0_android";
}
