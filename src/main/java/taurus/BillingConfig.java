/*
 * Reads two on/off switches from the remote config namespace "taopai_data_core" through
 * AbilityConfig. Each is on when its value equals "true" and defaults to "true" when unset, so
 * only an explicit different value, such as "false", turns it off.
 */
package taurus;

import android.text.TextUtils;

/** 计费相关的一些配置 */
class BillingConfig {

    private static final String NAMESPACE = "taopai_data_core"; //命名空间通用

    private static final String OPEN_BILLING_KEY = "open_billing";
    private static final String OPEN_BILLING_CACHE_KEY = "open_billing_cache";

    private static String getRemoteConfig(String key, String defValue) {
        return AbilityConfig.getInstance().getConfig(NAMESPACE, key, defValue);
    }

    //计费能力开关
    public static boolean isOpenBilling() {
        return TextUtils.equals(getRemoteConfig(OPEN_BILLING_KEY, "true"), "true");
    }


    //计费数据缓存开关
    public static boolean isOpenBillingCache(){
        return TextUtils.equals(getRemoteConfig(OPEN_BILLING_CACHE_KEY, "true"), "true");
    }

}
