/*
 * Converts a message's string extension map to a data object (Do) and back: each map value is a
 * field of the object, nested objects travelling as JSON text.
 */
package com.alibaba.android.dingtalkbase.models.dos;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

public final class DoUtils {

    private static final Gson GSON = new Gson();

    private DoUtils() {
    }

    private static boolean isStringField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name).getType() == String.class;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return false;
    }

    /**
     * Null for a null map or class, or when the values do not fit the class's fields.
     */
    public static <T> T StringMap2Do(Map<String, String> map, Class<T> clazz) {
        if (map == null || clazz == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String value = entry.getValue();
            if (value == null) {
                continue;
            }
            JsonElement element = null;
            String trimmed = value.trim();
            if ((trimmed.startsWith("{") || trimmed.startsWith("["))
                    && !isStringField(clazz, entry.getKey())) {
                try {
                    element = JsonParser.parseString(trimmed);
                } catch (JsonSyntaxException e) {
                    element = null;
                }
            }
            if (element != null) {
                json.add(entry.getKey(), element);
            } else {
                json.addProperty(entry.getKey(), value);
            }
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Map<String, String> Do2StringMap(Object object) {
        Map<String, String> map = new HashMap<>();
        if (object == null) {
            return map;
        }
        JsonElement tree = GSON.toJsonTree(object);
        if (!tree.isJsonObject()) {
            return map;
        }
        for (Map.Entry<String, JsonElement> entry : tree.getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue();
            if (value == null || value.isJsonNull()) {
                continue;
            }
            map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return map;
    }
}
