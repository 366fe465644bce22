/*
 * Reads string and boolean switches from the app's config interfaces. The moban framework flag is
 * worked out once, stored in a static field and reused for the rest of the process.
 */
package taurus;

import com.alibaba.android.dingtalk.config.base.ConfigInterface;
import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.ConfigKey;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;

public class ConfigUtils {
    /**
     * Null means the flag has not been worked out yet. Once set, it is never reset, so a later
     * change to the remote switch is not seen until the process restarts.
     */
    private static Boolean mobanFrameworkEnabledCache = null;

    public static String getConfig(ConfigKey key, String value) {
        return ConfigInterface.getInstance().getStringValue(key, value);
    }

    /**
     * 获取是否佣模板升级3.0
     **/
    public static boolean isMobanFrameworkEnabled(){
        if(mobanFrameworkEnabledCache == null){
            // True only when the remote switch is on (it defaults to true) and
            // KeyValueStore2.getInstance() returns a non-null instance. The && skips the store
            // lookup when the switch is off.
            mobanFrameworkEnabledCache = GaeaConfigInterface.getInstance().getBooleanValue(GaeaConfigKey.MOBAN_FRAMEWORK_ENABLE_V3, true)&& KeyValueStore2.getInstance()!=null;
        }
        return mobanFrameworkEnabledCache;
    }
}
