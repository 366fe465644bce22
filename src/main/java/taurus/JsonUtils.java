/*
 * JSON helpers under one name: org.json objects and string maps (as JsonUtils6 does them) and
 * fastjson parsing and writing of objects (as JsonUtils3 does them).
 */
package taurus;

import com.alibaba.fastjson.JSONArray;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class JsonUtils {

    public static JSONObject parseJsonObject(String json) {
        return JsonUtils6.parseJsonObject(json);
    }

    public static Map<String, String> jsonStringToMap(String json) {
        return JsonUtils6.jsonStringToMap(json);
    }

    public static Map<String, String> jsonObjectToMap(JSONObject jsonObject) {
        return JsonUtils6.jsonObjectToMap(jsonObject);
    }

    public static String mapToJsonString(Map<String, String> map) {
        return JsonUtils6.mapToJsonString(map);
    }

    public static com.alibaba.fastjson.JSONObject parseObject(String text) {
        return JsonUtils3.parseObject(text);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return JsonUtils3.parseObject(text, clazz);
    }

    public static <T> T fromJson(String text, Class<T> clazz) {
        return JsonUtils3.parseObject(text, clazz);
    }

    public static JSONArray parseArray(String text) {
        return JsonUtils3.parseArray(text);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        return JsonUtils3.parseArray(text, clazz);
    }

    public static String toJson(Object object) {
        return JsonUtils3.toJson(object);
    }
}
