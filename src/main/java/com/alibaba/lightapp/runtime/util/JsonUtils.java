/*
 * JSON helpers of the runtime: flattens an org.json object into a string map for models and
 * request parameters.
 */
package com.alibaba.lightapp.runtime.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * Each key maps to its value's string form (nested objects and arrays as JSON text); a null
     * object gives an empty map and JSON null values are left out.
     */
    public static Map<String, String> jsonObjectToMap(JSONObject object) {
        Map<String, String> map = new HashMap<>();
        if (object == null) {
            return map;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.opt(key);
            if (value != null && value != JSONObject.NULL) {
                map.put(key, String.valueOf(value));
            }
        }
        return map;
    }
}
