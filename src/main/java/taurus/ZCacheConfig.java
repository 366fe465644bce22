/*
 * Reads two settings from the config provider's group_windmill_common group: skipOnlinePlusMode,
 * which is true only for the exact string "true", and zcacheTimeOut, which defaults to 3.
 */
package taurus;

import android.text.TextUtils;

import java.util.Map;

public class ZCacheConfig {

    public static boolean isSkipOnlinePlusMode(){
        ConfigProvider2 configProvider = WindmillManager.getInstance().getConfigProvider();
        if(configProvider != null){
            Map<String,String> group = configProvider.getConfigsByGroup("group_windmill_common");
            if(group != null && !group.isEmpty()){
                String value = group.get("skipOnlinePlusMode");
                if("true".equals(value)){
                    return true;
                }
            }
        }
        return false;
    }

    public static int getZcacheTimeout(){
        ConfigProvider2 configProvider = WindmillManager.getInstance().getConfigProvider();
        if(configProvider != null){
            Map<String,String> group = configProvider.getConfigsByGroup("group_windmill_common");
            if(group != null && !group.isEmpty()){
                String value = group.get("zcacheTimeOut");
                if(TextUtils.isEmpty(value)){
                    return 3;
                }

                // A non-numeric value makes parseInt throw; the exception is swallowed and control
                // falls through to the default of 3, as it also does when the provider or group is
                // missing or empty.
                try {
                    return Integer.parseInt(value);
                } catch (Exception e){

                }

            }
        }
        return 3;
    }
}
