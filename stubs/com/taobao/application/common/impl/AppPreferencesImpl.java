/*
 * Stand-in for the maker's APM SDK: its settings store. Values are kept in memory and, once the
 * APM is started with the application (APMLauncher.init), in the app's private preferences.
 */
package com.taobao.application.common.impl;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppPreferencesImpl {

    private static final AppPreferencesImpl INSTANCE = new AppPreferencesImpl();

    private final Map<String, Object> values = new ConcurrentHashMap<>();
    private volatile SharedPreferences prefs;

    public static AppPreferencesImpl instance() {
        return INSTANCE;
    }

    /** Loads the stored values and writes later changes through to the app's preferences. */
    public void attach(Context context) {
        SharedPreferences stored = context.getApplicationContext().getSharedPreferences("apm_preferences", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : stored.getAll().entrySet()) {
            if (entry.getValue() != null) {
                values.putIfAbsent(entry.getKey(), entry.getValue());
            }
        }
        prefs = stored;
    }

    private void store(String key, Object value) {
        values.put(key, value);
        SharedPreferences current = prefs;
        if (current == null) {
            return;
        }
        SharedPreferences.Editor editor = current.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public void putBoolean(String key, boolean value) {
        store(key, value);
    }

    public void putInt(String key, int value) {
        store(key, value);
    }

    public void putLong(String key, long value) {
        store(key, value);
    }

    public void putString(String key, String value) {
        store(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defValue;
    }

    public int getInt(String key, int defValue) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : defValue;
    }

    public long getLong(String key, long defValue) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).longValue() : defValue;
    }

    public String getString(String key, String defValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defValue;
    }
}
