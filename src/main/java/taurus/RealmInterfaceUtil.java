/*
 * Reads two localization settings: whether multi-language is enabled, from a config switch in the
 * general group, and the stored current locale, from PrefStore. In debug or gray running modes
 * each value read is also logged at error level.
 */
package taurus;

import android.util.Log;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.doraemon.Doraemon;

public class RealmInterfaceUtil {

    /**
     * 是否启动多语言
     */
    public static boolean isMultiLanguageEnabled() {
        boolean enable = GaeaConfigInterface.getInstance().getBooleanValue("general", "realm_design_enable_multi_language",(Doraemon.getRunningMode() == Doraemon.MODE_DEBUG),false);
        if(Doraemon.getRunningMode() == Doraemon.MODE_DEBUG || Doraemon.getRunningMode() == Doraemon.MODE_GRAY){
            Log.e("RealmInterfaceUtil","enableMultiLanguage: "+ enable);
        }
        return enable;
    }

    /**
     * 获取当前选择的语言
     */
    public static String getCurrentLocale() {
        // The locale is read with an empty string passed as the fallback value.
        String language = PrefStore.getString("pref_current_locale","");
        if(Doraemon.getRunningMode() == Doraemon.MODE_DEBUG || Doraemon.getRunningMode() == Doraemon.MODE_GRAY){
            Log.e("RealmInterfaceUtil","getCurrentLocale: "+ language);
        }
        return language;

    }
}
