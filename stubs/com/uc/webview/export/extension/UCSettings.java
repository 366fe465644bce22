/*
 * Stand-in for the UC WebView SDK's UCSettings (the maker's browser kernel): kernel business
 * settings. No UC core runs here, so they are kept and logged only.
 */
package com.uc.webview.export.extension;

import com.uc.webview.base.klog.ILogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UCSettings {

    private static final Map<String, Object> BUSINESS_INFO = new ConcurrentHashMap<>();

    public static void updateBussinessInfo(int type, int op, String key, Object value) {
        if (key != null && value != null) {
            BUSINESS_INFO.put(key, value);
        }
        ILogger.Instance.get().i("UCSettings", "updateBussinessInfo " + type + "," + op + "," + key + "=" + value, null);
    }

    public static Object getBussinessInfo(String key) {
        return key == null ? null : BUSINESS_INFO.get(key);
    }
}
