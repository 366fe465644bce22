/*
 * Switches of the performance monitor and of fingerprint login. Named switches (ANRAnalyzer,
 * OlympicSample, Performance...) come from the remote config and the "olympic" preferences through
 * update and are read with a default; switches kept as string resources (disable_fingerprint) are
 * read by resource id from the app's resources.
 */
package taurus;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigHelper {
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    private ConfigHelper() {
    }

    public static void update(Map<String, Object> values) {
        if (values == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                VALUES.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return toBoolean(VALUES.get(key), defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        Object value = VALUES.get(key);
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value != null) {
            try {
                return Float.parseFloat(value.toString().trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static boolean getBoolean(int resId, boolean defaultValue) {
        return toBoolean(getString(resId), defaultValue);
    }

    /** The text of a string resource, or null when there is no context or no such resource. */
    public static String getString(int resId) {
        Context context = AppContext2.getAppContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getString(resId);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean toBoolean(Object value, boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value != null) {
            String text = value.toString().trim();
            if ("true".equalsIgnoreCase(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text)) {
                return false;
            }
        }
        return defaultValue;
    }
}
