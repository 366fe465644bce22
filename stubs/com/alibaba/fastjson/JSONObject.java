/*
 * Stand-in for fastjson's JSONObject (the maker's JSON library, served by no registry here): a
 * Map<String, Object> with typed getters that cast loosely (see TypeUtils); text is read and
 * written through JSON, which hands the work on to Gson.
 */
package com.alibaba.fastjson;

import com.alibaba.fastjson.util.TypeUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Base64;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JSONObject extends JSON implements Map<String, Object>, Cloneable, Serializable {

    private final Map<String, Object> map;

    public JSONObject() {
        this(new LinkedHashMap<>());
    }

    public JSONObject(int initialCapacity) {
        this(new LinkedHashMap<>(initialCapacity));
    }

    public JSONObject(Map<String, Object> map) {
        this.map = map == null ? new LinkedHashMap<>() : map;
    }

    public Map<String, Object> getInnerMap() {
        return map;
    }

    public JSONObject fluentPut(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public JSONObject getJSONObject(String key) {
        return asJSONObject(map.get(key));
    }

    public JSONArray getJSONArray(String key) {
        return asJSONArray(map.get(key));
    }

    /** A value as a JSONObject: a map is wrapped, a text parsed, anything else converted (JSONArray's too). */
    @SuppressWarnings("unchecked")
    static JSONObject asJSONObject(Object value) {
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof Map) {
            return new JSONObject((Map<String, Object>) value);
        }
        if (value instanceof String) {
            return JSON.parseObject((String) value);
        }
        return (JSONObject) toJSON(value);
    }

    @SuppressWarnings("unchecked")
    static JSONArray asJSONArray(Object value) {
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof List) {
            return new JSONArray((List<Object>) value);
        }
        if (value instanceof String) {
            return JSON.parseArray((String) value);
        }
        return (JSONArray) toJSON(value);
    }

    public <T> T getObject(String key, Class<T> clazz) {
        return castValue(map.get(key), clazz);
    }

    public <T> T getObject(String key, Type type) {
        return castValue(map.get(key), type);
    }

    public <T> T getObject(String key, TypeReference<T> typeReference) {
        return castValue(map.get(key), typeReference.getType());
    }

    @SuppressWarnings("unchecked")
    static <T> T castValue(Object value, Type type) {
        if (value == null) {
            return null;
        }
        if (type instanceof Class && ((Class<?>) type).isInstance(value)) {
            return (T) value;
        }
        if (value instanceof String && type != String.class) {
            String text = ((String) value).trim();
            if (text.startsWith("{") || text.startsWith("[")) {
                return JSON.cast(JSON.parseTree(text), type, GSON);
            }
        }
        return JSON.cast(toTree(value), type, GSON);
    }

    public String getString(String key) {
        Object value = map.get(key);
        return value == null ? null : value.toString();
    }

    public Integer getInteger(String key) {
        return TypeUtils.castToInt(map.get(key));
    }

    public int getIntValue(String key) {
        Integer value = getInteger(key);
        return value == null ? 0 : value;
    }

    public Long getLong(String key) {
        return TypeUtils.castToLong(map.get(key));
    }

    public long getLongValue(String key) {
        Long value = getLong(key);
        return value == null ? 0L : value;
    }

    public Double getDouble(String key) {
        return TypeUtils.castToDouble(map.get(key));
    }

    public double getDoubleValue(String key) {
        Double value = getDouble(key);
        return value == null ? 0D : value;
    }

    public Float getFloat(String key) {
        return TypeUtils.castToFloat(map.get(key));
    }

    public float getFloatValue(String key) {
        Float value = getFloat(key);
        return value == null ? 0F : value;
    }

    public Boolean getBoolean(String key) {
        return TypeUtils.castToBoolean(map.get(key));
    }

    public boolean getBooleanValue(String key) {
        Boolean value = getBoolean(key);
        return value != null && value;
    }

    /** Bytes are kept as they are, or read from their Base64 text as JSON writes them. */
    public byte[] getBytes(String key) {
        Object value = map.get(key);
        if (value == null || value instanceof byte[]) {
            return (byte[]) value;
        }
        return Base64.getDecoder().decode(value.toString());
    }

    // ---- Map ----

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public Object get(Object key) {
        return map.get(key);
    }

    @Override
    public Object put(String key, Object value) {
        return map.put(key, value);
    }

    @Override
    public Object remove(Object key) {
        return map.remove(key);
    }

    @Override
    public void putAll(Map<? extends String, ?> m) {
        map.putAll(m);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    @Override
    public Collection<Object> values() {
        return map.values();
    }

    @Override
    public Set<Map.Entry<String, Object>> entrySet() {
        return map.entrySet();
    }

    @Override
    public boolean equals(Object other) {
        return this == other || map.equals(other);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public JSONObject clone() {
        return new JSONObject(new LinkedHashMap<>(map));
    }
}
