/*
 * Stand-in for NXResourceSharedPref of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers: reads the resource module's shared preferences, the same store as the mPaaS copy
 * (com.alipay.mobile.nebulax.resource.api.util.NXResourceSharedPref) keeps.
 */
package dingtalk.alipay.mobile.nebulax.resource.api.util;

public class NXResourceSharedPref {

    /** The long value under key, or defaultValue. */
    public static long a(String key, long defaultValue) {
        return com.alipay.mobile.nebulax.resource.api.util.NXResourceSharedPref.getLong(key, defaultValue);
    }
}
