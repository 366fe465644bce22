/*
 * Reads on/off switches from whatever ConfigService ServiceLocator2 returns, passing key1 and key2
 * as the first two lookup arguments. Only the exact lower-case string "true" counts as on, so
 * "TRUE" reads as off. With no service registered, both methods return false, even when
 * defaultValue is "true".
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.config.ConfigService;

/**
 * 配置开关工具类
 */
public class ConfigSwitchUtils {

    /**
     * 获取布尔开关配置
     *
     * @param key1 Key参数1
     * @param key2 Key参数2
     * @return 布尔值
     */
    public static boolean getBooleanSwitch(String key1, String key2) {
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if (null != configService) {
            return TextUtils.equals("true", 
                configService.getStringForKey(key1, key2, "false"));
        }
        return false;
    }
    
    /**
     * 带默认值的布尔开关配置读取
     * 
     * @param key1 Key参数1
     * @param key2 Key参数2
     * @param defaultValue 默认值
     * @return 布尔值
     */
    public static boolean getBooleanSwitchWithDefault(String key1, String key2, String defaultValue) {
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if (null != configService) {
            return TextUtils.equals("true", 
                configService.getStringForKey(key1, key2, defaultValue));
        }
        return false;
    }
}
