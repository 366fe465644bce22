/*
 * Null-safe JSON helpers over fastjson: parse text into JSON objects, arrays, maps or typed
 * objects, and write objects as JSON text. Empty or malformed input gives null (or an empty list
 * where a list is asked for) instead of an exception.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils3 {

    public static JSONObject parseObject(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return JSON.parseObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        if (TextUtils.isEmpty(text) || clazz == null) {
            return null;
        }
        try {
            return JSON.parseObject(text, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T parseObject(String text, TypeReference<T> type, Feature... features) {
        if (TextUtils.isEmpty(text) || type == null) {
            return null;
        }
        try {
            return JSON.parseObject(text, type, features);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject parseJSONObject(String text) {
        return parseObject(text);
    }

    public static JSONObject parseJsonObject(String text) {
        return parseObject(text);
    }

    public static JSONObject parseJson(String text) {
        return parseObject(text);
    }

    public static JSONObject wrap(String text) {
        return parseObject(text);
    }

    public static JSONObject copyJson(String text) {
        return parseObject(text);
    }

    /** The parsed value (a JSONObject, JSONArray, string or number) as the type the caller takes it. */
    @SuppressWarnings("unchecked")
    public static <T> T parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return (T) JSON.parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T parse(String text, Class<T> clazz) {
        return parseObject(text, clazz);
    }

    /** An already parsed JSON value (object or array) as the given type, or null. */
    public static <T> T parse(JSON json, Class<T> clazz) {
        return json == null ? null : parseObject(json.toJSONString(), clazz);
    }

    public static <T> T fromJson(String text, Class<T> clazz) {
        return parseObject(text, clazz);
    }

    public static JSONArray parseArray(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return JSON.parseArray(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONArray parseJsonArray(String text) {
        return parseArray(text);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        if (TextUtils.isEmpty(text) || clazz == null) {
            return null;
        }
        try {
            return JSON.parseArray(text, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> parseList(String text, Class<T> clazz) {
        List<T> list = parseArray(text, clazz);
        return list != null ? list : new ArrayList<T>();
    }

    public static <T> List<T> fromJsonList(String text, Class<T> clazz) {
        return parseList(text, clazz);
    }

    public static <T> T toJavaObject(JSONObject json, Class<T> clazz) {
        if (json == null || clazz == null) {
            return null;
        }
        try {
            return JSON.toJavaObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T toObject(JSONObject json, Class<T> clazz) {
        return toJavaObject(json, clazz);
    }

    public static String toJson(Object object) {
        if (object == null) {
            return null;
        }
        try {
            return JSON.toJSONString(object);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJsonString(Object object) {
        return toJson(object);
    }

    public static String toJSONString(Object object) {
        return toJson(object);
    }

    public static String a(Object object) {
        return toJson(object);
    }

    /** Normalises JSON text: parsed and written again, or the text as given when it is not JSON. */
    public static String encode(String text) {
        Object parsed = parse(text);
        return parsed != null ? toJson(parsed) : text;
    }
}
