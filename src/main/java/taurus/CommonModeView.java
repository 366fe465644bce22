/*
 * Provides a StringFilter that accepts only the code value "0" for the common-mode in-meeting
 * view.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

/**
 * 普通模式会中视图入口码值
 */
@RegisterPlugin(value = "tele_conf_common_mode_view", cacheType = PluginCacheType.NO_CACHE)
public class CommonModeView implements StringFilter {
    private static final String commonModeValue = "0";

    @Override
    public boolean matches(String s) {
        // The call is made on the constant, so a null input returns false; "00" or an empty string
        // also fail.
        return commonModeValue.equals(s);
    }
}
