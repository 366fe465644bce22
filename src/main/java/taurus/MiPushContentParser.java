/*
 * Reads and writes the flat JSON content of vendor pushes and conference extras: a JSON object
 * string to a string map and back, and a nested JSON object under a key. The work is done by
 * JsonUtils6.
 */
package taurus;

import org.json.JSONObject;

import java.util.Map;

public final class MiPushContentParser {

    private MiPushContentParser() {
    }

    public static Map<String, String> parse(String content) {
        return JsonUtils6.jsonStringToMap(content);
    }

    public static String toJson(Map<String, String> map) {
        return JsonUtils6.mapToJsonString(map);
    }

    public static String mapToString(Map<String, String> map) {
        return JsonUtils6.mapToJsonString(map);
    }

    /**
     * The object under the key, also when it was sent as a JSON string; null when there is none.
     */
    public static JSONObject getJson(JSONObject json, String key) {
        if (json == null) {
            return null;
        }
        Object value = json.opt(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        return value instanceof String ? JsonUtils6.parseJsonObject((String) value) : null;
    }
}
