/*
 * Null-safe readers of fastjson objects for the rich-text model: each returns the value under the
 * key converted to the asked type, or the given default when the object is null, the key is
 * missing or the value does not convert.
 */
package taurus;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class JsonUtils4 {

    /** The value under key, converted to the type of def when def is given; def when absent. */
    @SuppressWarnings("unchecked")
    public static <T> T getOrDefault(JSONObject json, String key, T def) {
        if (json == null || key == null) {
            return def;
        }
        Object value = json.get(key);
        if (value == null) {
            return def;
        }
        if (def == null) {
            return (T) value;
        }
        Object converted = convert(value, def.getClass());
        return converted != null ? (T) converted : def;
    }

    private static Object convert(Object value, Class<?> type) {
        if (type.isInstance(value)) {
            return value;
        }
        try {
            if (type == String.class) {
                return String.valueOf(value);
            }
            if (type == Boolean.class) {
                return value instanceof String ? Boolean.valueOf((String) value) : null;
            }
            if (type == Long.class && value instanceof String) {
                try {
                    return Long.valueOf(((String) value).trim());
                } catch (NumberFormatException ignored) {
                    // not a plain integer; fall through to the decimal parse
                }
            }
            Number n = value instanceof Number ? (Number) value
                    : value instanceof String ? Double.valueOf(((String) value).trim()) : null;
            if (n == null) {
                return null;
            }
            if (type == Float.class) {
                return n.floatValue();
            }
            if (type == Integer.class) {
                return n.intValue();
            }
            if (type == Long.class) {
                return n.longValue();
            }
            if (type == Double.class) {
                return n.doubleValue();
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    public static JSONObject getJSONObject(JSONObject json, String key, JSONObject def) {
        Object v = json == null ? null : json.get(key);
        return v instanceof JSONObject ? (JSONObject) v : def;
    }

    public static JSONObject optJSONObject(JSONObject json, String key, JSONObject def) {
        return getJSONObject(json, key, def);
    }

    public static JSONArray getJSONArray(JSONObject json, String key, JSONArray def) {
        Object v = json == null ? null : json.get(key);
        return v instanceof JSONArray ? (JSONArray) v : def;
    }

    public static JSONArray optJSONArray(JSONObject json, String key, JSONArray def) {
        return getJSONArray(json, key, def);
    }

    public static JSONObject optJSONObjectAt(JSONArray array, int index, JSONObject def) {
        if (array == null || index < 0 || index >= array.size()) {
            return def;
        }
        Object v = array.get(index);
        return v instanceof JSONObject ? (JSONObject) v : def;
    }

    public static String getString(JSONObject json, String key, String def) {
        Object v = json == null ? null : json.get(key);
        return v == null ? def : String.valueOf(v);
    }

    public static String optString(JSONObject json, String key, String def) {
        return getString(json, key, def);
    }

    public static Float getFloat(JSONObject json, String key, Float def) {
        Object v = json == null ? null : json.get(key);
        Object f = v == null ? null : convert(v, Float.class);
        return f != null ? (Float) f : def;
    }

    public static Float optFloat(JSONObject json, String key, Float def) {
        return getFloat(json, key, def);
    }

    public static int getInt(JSONObject json, String key, int def) {
        Object v = json == null ? null : json.get(key);
        Object i = v == null ? null : convert(v, Integer.class);
        return i != null ? (Integer) i : def;
    }

    public static boolean getBoolean(JSONObject json, String key, boolean def) {
        Object v = json == null ? null : json.get(key);
        Object b = v == null ? null : convert(v, Boolean.class);
        return b != null ? (Boolean) b : def;
    }
}
