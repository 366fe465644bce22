/*
 * Stand-in for the UC WebView SDK's GlobalSettings (the maker's browser kernel): process-wide
 * kernel settings, kept in a map that the other stand-ins read (for example whether to fall back to
 * the system WebView).
 */
package com.uc.webview.export.extension;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalSettings {

    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    public static void set(String key, Object value) {
        if (key != null && value != null) {
            VALUES.put(key, value);
        }
    }

    public static Object get(String key) {
        return key == null ? null : VALUES.get(key);
    }

    public static boolean getBoolean(String key) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString());
    }
}
