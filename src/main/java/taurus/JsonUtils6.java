/*
 * Converts between JSON text, org.json objects and string maps, and builds small JSON strings,
 * catching and logging every parse or build error. Failures surface as null from parseJsonObject,
 * "" from the string builders and an empty map from the map converters, so callers must check for
 * those values. The fastjson helpers mirror the org.json ones for that library's JSONObject.
 */
package taurus;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils6 {

    public static JSONObject parseJsonObject(String json) {
        try {
            return new JSONObject(json);
        } catch (Throwable t) {
            Log.e("JSONUtils", null, t);
            return null;
        }
    }

    public static String mapToJsonString(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            // An empty map gives "" rather than "{}".
            return "";
        }

        try {
            JSONObject jsonObject = new JSONObject(map);
            return jsonObject.toString();
        } catch (Throwable t) {
            Log.e("JSONUtils", null, t);
            return "";
        }
    }

    public static String toJsonPair(String key, String value) {
        if (StringUtils3.isBlank(key)) {
            return "";
        }

        try {
            JSONObject jsonObject = new JSONObject();
            // In org.json a null value removes the key, so toJsonPair("k", null) gives "{}" while
            // toJsonPair("k", "v") gives {"k":"v"}.
            jsonObject.put(key, value);
            return jsonObject.toString();
        } catch (Throwable t) {
            Log.e("JSONUtils", null, t);
            return "";
        }
    }

    public static String toJsonArrayField(String key, String[] values) {
        // The array is stored as a string value, not as a nested array: key "k" with ["x"] gives
        // {"k":"[\"x\"]"}.
        return toJsonPair(key, toJsonArray(values));
    }

    public static String toJsonArray(String[] values) {
        try {
            JSONArray jsonArray = new JSONArray();

            if (values != null) {
                for (String s : values) {
                    // Null entries are dropped, so {"a", null, "b"} becomes ["a","b"], and a null
                    // array gives "[]".
                    if (s != null) {
                        jsonArray.put(s);
                    }
                }
            }

            return jsonArray.toString();
        } catch (Throwable t) {
            Log.e("JSONUtils", null, t);
            return "";
        }
    }

    public static String optJsonString(String json, String key) {
        if (StringUtils3.isBlank(json)) {
            return "";
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString returns "" for a missing key and the text form of any non-string value.
            return jsonObject.optString(key);
        } catch (Throwable t) {
            Log.e("JSONUtils", null, t);
            return "";
        }
    }

    public static Map<String, String> jsonStringToMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);

            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Non-string values are kept in text form, so a nested object becomes its JSON
                // string; a parse failure leaves the map empty.
                String value = jsonObject.optString(key);
                map.put(key, value);
            }
        } catch (Throwable t) {
            Log.e("JSONUtils", null, t);
        }

        return map;
    }

    public static Map<String, String> jsonObjectToMap(JSONObject jsonObject) {
        Map<String, String> map = new HashMap<>();
        if (jsonObject == null) {
            return map;
        }

        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = jsonObject.optString(key);
            map.put(key, value);
        }

        return map;
    }

    public static boolean hasNestedJsonObject(JSONObject json) {
        if (json == null) {
            return false;
        }

        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Only top-level values are checked, so an object inside an array does not count.
            JSONObject jsonObject = json.optJSONObject(key);
            if (jsonObject != null) {
                return true;
            }
        }

        return false;
    }

    public static boolean hasNestedFastJsonObject(com.alibaba.fastjson.JSONObject json) {
        if (json == null) {
            return false;
        }

        Set<String> keys = json.keySet();
        for (String key : keys) {
            Object object = json.get(key);
            // Same top-level check as hasNestedJsonObject, applied to fastjson objects.
            if (object instanceof com.alibaba.fastjson.JSONObject) {
                return true;
            }
        }

        return false;
    }

    /**
     * 将一个或多个String类型的JSON字符串转换为一个完整的JSON字符串
     * @param jsonStringArray 要转换的json字符串内容
     * @return 转换后的json字符串
     */
    public static String mergeJsonStrings(String... jsonStringArray) {
        com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
        if (jsonStringArray == null) {
            return result.toJSONString();
        }

        for (String jsonString : jsonStringArray) {
            if (jsonString == null) {
                continue;
            }

            com.alibaba.fastjson.JSONObject jsonObject;
            try {
                jsonObject = com.alibaba.fastjson.JSONObject.parseObject(jsonString);
            } catch (Throwable t) {
                Log.e("JSONUtils", null, t);
                return "";
            }
            if (jsonObject == null || jsonObject.getInnerMap() == null) {
                continue;
            }

            // putAll lets later strings override earlier ones: merging {"a":1} and {"a":2,"b":3}
            // yields {"a":2,"b":3}.
            result.putAll(jsonObject.getInnerMap());
        }

        return result.toJSONString();
    }
}
