/*
 * Turns JSON objects into the maps that Weex events and DX event handlers take.
 */
package com.alibaba.lightapp.runtime.weex.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class CommonUtil {

    /**
     * Top-level keys with their values (nested objects and arrays stay org.json values); JSON null
     * becomes null. A null object gives an empty map.
     */
    public static Map<String, Object> jsonToMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            map.put(key, value == JSONObject.NULL ? null : value);
        }
        return map;
    }

    /**
     * Each key with its value as a string (nested values as JSON text); a null object gives null.
     */
    public static Map<String, String> fastJsonToMap(com.alibaba.fastjson.JSONObject json) {
        if (json == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            Object value = entry.getValue();
            map.put(entry.getKey(), value != null ? String.valueOf(value) : null);
        }
        return map;
    }
}
