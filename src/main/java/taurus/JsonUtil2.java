/*
 * Typed reads from a JSON object that never throw for bad input: a null object, a missing or null
 * key, or a value that cannot convert all give the caller's default. Each typed helper goes
 * through getValue, so the same fallback rules apply to every type.
 */
package taurus;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class JsonUtil2 {

    public static <T> T getValue(Class<T> tClass, JSONObject json, String key, T defaultValue) {
        // A key that is present but null is treated the same as a missing one.
        if (json == null || json.get(key) == null) {
            return defaultValue;
        }
        T value = null;
        try {
            if (tClass == String.class) {
                // Strings are read with getString, which gives the text form of non-string values,
                // so a number such as 5 is read as "5".
                value = (T) json.getString(key);
            } else {
                // A value that fails conversion, such as "abc" read as Float, throws here and is
                // replaced by the default below.
                value = json.getObject(key, tClass);
            }
        } catch (Exception e) {
            // do nothing
        }
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    public static JSONObject getJsonObject(JSONObject json, String key, JSONObject defaultValue) {
        return getValue(JSONObject.class, json, key, defaultValue);
    }

    public static JSONArray getJsonArray(JSONObject json, String key, JSONArray defaultValue) {
        return getValue(JSONArray.class, json, key, defaultValue);
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        // The default is boxed and the result unboxed; a null is never unboxed, because getValue
        // returns the non-null default in that case.
        return getValue(Integer.class, json, key, defaultValue);
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        return getValue(String.class, json, key, defaultValue);
    }

    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        return getValue(Boolean.class, json, key, defaultValue);
    }

    public static float getFloat(JSONObject json, String key, float defaultValue) {
        return getValue(Float.class, json, key, defaultValue);
    }
}
