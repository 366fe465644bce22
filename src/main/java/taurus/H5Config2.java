/*
 * Typed reads of the web container's switches: the value comes from the H5ConfigProvider that the
 * container's host registers; no provider, no value, or a value that does not parse as the
 * default's type gives the caller's default.
 */
package taurus;

import android.text.TextUtils;

import dingtalk.alipay.mobile.nebula.provider.H5ConfigProvider;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

public class H5Config2 {

    public static boolean get(H5Config2Keys.key key, boolean defaultValue) {
        String value = read(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        String trimmed = value.trim();
        if ("true".equalsIgnoreCase(trimmed)) {
            return true;
        }
        if ("false".equalsIgnoreCase(trimmed)) {
            return false;
        }
        return defaultValue;
    }

    public static long get(H5Config2Keys.key key, long defaultValue) {
        String value = read(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static String read(H5Config2Keys.key key) {
        H5ConfigProvider provider = H5Utils.getProvider(H5ConfigProvider.class.getName());
        return provider == null ? null : provider.getConfigWithProcessCache(key.name());
    }
}
