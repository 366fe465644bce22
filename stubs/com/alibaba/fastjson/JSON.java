/*
 * Stand-in for fastjson's JSON (the maker's JSON library, served by no registry here). Parsing and
 * writing are handed on to Gson: JSON text becomes JSONObject / JSONArray / String / Number /
 * Boolean values, and beans are mapped through their fields (named by @JSONField where given). A
 * Throwable is written, as fastjson writes it, through its public getters (message, stack trace,
 * cause, suppressed), and a Bundle as its entries, not through fields that Java 17 keeps closed. An
 * object met again inside itself is left out there, as no caller reads fastjson's references back.
 */
package com.alibaba.fastjson;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.parser.Feature;
import android.os.BaseBundle;

import com.alibaba.fastjson.parser.ParserConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.ToNumberPolicy;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class JSON {

    public static int DEFAULT_PARSER_FEATURE = 0;

    /** The objects each thread is writing: those on the path from the root to the value being written. */
    private static final ThreadLocal<Set<Object>> WRITING =
            ThreadLocal.withInitial(() -> Collections.newSetFromMap(new IdentityHashMap<>()));

    /**
     * An object met again inside itself (a message and its conversation, whose latest message it is) is
     * written as null, so left out of its object, instead of being written without end.
     */
    private static final TypeAdapterFactory CYCLES = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            TypeAdapter<T> next = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    if (value != null && !WRITING.get().add(value)) {
                        out.nullValue();
                        return;
                    }
                    try {
                        next.write(out, value);
                    } finally {
                        if (value != null) {
                            WRITING.get().remove(value);
                        }
                    }
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    return next.read(in);
                }
            };
        }
    };

    static final Gson GSON = newGsonBuilder().create();

    /** The Gson settings every mapping uses; a ParserConfig adds its own deserializers on top. */
    public static GsonBuilder newGsonBuilder() {
        return new GsonBuilder()
                .disableHtmlEscaping()
                .serializeSpecialFloatingPointValues()
                .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                .setFieldNamingStrategy(JSON::fieldName)
                .registerTypeAdapterFactory(CYCLES)
                .registerTypeHierarchyAdapter(JSON.class, (JsonSerializer<JSON>) (src, type, ctx) -> toTree(src))
                .registerTypeHierarchyAdapter(JSON.class, (JsonDeserializer<JSON>) (json, type, ctx) -> {
                    Object value = toValue(json);
                    if (value instanceof JSON || value == null) {
                        return (JSON) value;
                    }
                    throw new JSONException("can not cast to " + type + ", value : " + value);
                })
                .registerTypeAdapter(byte[].class, (JsonSerializer<byte[]>) (src, type, ctx) ->
                        new JsonPrimitive(Base64.getEncoder().encodeToString(src)))
                .registerTypeAdapter(byte[].class, (JsonDeserializer<byte[]>) (json, type, ctx) ->
                        Base64.getDecoder().decode(json.getAsString()))
                .registerTypeHierarchyAdapter(Date.class, (JsonSerializer<Date>) (src, type, ctx) ->
                        new JsonPrimitive(src.getTime()))
                .registerTypeHierarchyAdapter(Date.class, (JsonDeserializer<Date>) (json, type, ctx) ->
                        new Date(json.getAsLong()))
                .registerTypeHierarchyAdapter(Throwable.class, (JsonSerializer<Throwable>) (src, type, ctx) ->
                        throwableTree(src, ctx))
                .registerTypeHierarchyAdapter(BaseBundle.class, (JsonSerializer<BaseBundle>) (src, type, ctx) -> {
                    JsonObject object = new JsonObject();
                    for (String key : src.keySet()) {
                        object.add(key, ctx.serialize(src.get(key)));
                    }
                    return object;
                });
    }

    /** A Throwable's getters as fastjson writes them; null values are left out. */
    private static JsonElement throwableTree(Throwable src, JsonSerializationContext ctx) {
        JsonObject object = new JsonObject();
        if (src.getCause() != null) {
            object.add("cause", ctx.serialize(src.getCause()));
        }
        if (src.getLocalizedMessage() != null) {
            object.addProperty("localizedMessage", src.getLocalizedMessage());
        }
        if (src.getMessage() != null) {
            object.addProperty("message", src.getMessage());
        }
        JsonArray stackTrace = new JsonArray();
        for (StackTraceElement element : src.getStackTrace()) {
            JsonObject frame = new JsonObject();
            frame.addProperty("className", element.getClassName());
            if (element.getFileName() != null) {
                frame.addProperty("fileName", element.getFileName());
            }
            frame.addProperty("lineNumber", element.getLineNumber());
            frame.addProperty("methodName", element.getMethodName());
            frame.addProperty("nativeMethod", element.isNativeMethod());
            stackTrace.add(frame);
        }
        object.add("stackTrace", stackTrace);
        JsonArray suppressed = new JsonArray();
        for (Throwable other : src.getSuppressed()) {
            suppressed.add(ctx.serialize(other));
        }
        object.add("suppressed", suppressed);
        return object;
    }

    private static String fieldName(Field field) {
        JSONField annotation = field.getAnnotation(JSONField.class);
        if (annotation != null && !annotation.name().isEmpty()) {
            return annotation.name();
        }
        return field.getName();
    }

    // ---- text to values ----

    public static Object parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        return toValue(parseTree(text));
    }

    /** The UTF-8 JSON text of the bytes, parsed as parse(String) does. */
    public static Object parse(byte[] bytes) {
        return bytes == null ? null : parse(new String(bytes, java.nio.charset.StandardCharsets.UTF_8));
    }

    static JsonElement parseTree(String text) {
        try {
            JsonReader reader = new JsonReader(new StringReader(text));
            reader.setLenient(true);
            return JsonParser.parseReader(reader);
        } catch (RuntimeException e) {
            throw new JSONException("parse error: " + e.getMessage(), e);
        }
    }

    public static JSONObject parseObject(String text) {
        Object value = parse(text);
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new JSONException("can not cast to JSONObject, value : " + value);
    }

    public static JSONArray parseArray(String text) {
        Object value = parse(text);
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        throw new JSONException("can not cast to JSONArray, value : " + value);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        JsonElement tree = parseTree(text);
        if (tree.isJsonNull()) {
            return null;
        }
        if (!tree.isJsonArray()) {
            throw new JSONException("can not cast to array, value : " + text);
        }
        // An ArrayList, as callers cast it.
        List<T> list = new java.util.ArrayList<>(tree.getAsJsonArray().size());
        for (JsonElement element : tree.getAsJsonArray()) {
            list.add(cast(element, clazz, GSON));
        }
        return list;
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return parseObject(text, (Type) clazz);
    }

    public static <T> T parseObject(String text, Class<T> clazz, Feature... features) {
        return parseObject(text, (Type) clazz);
    }

    public static <T> T parseObject(String text, TypeReference<T> type, Feature... features) {
        return parseObject(text, type.getType());
    }

    public static <T> T parseObject(String text, Type type, Feature... features) {
        return parseWith(text, type, GSON);
    }

    public static <T> T parseObject(String text, Type type, ParserConfig config, int featureValues, Feature... features) {
        return parseWith(text, type, config == null ? GSON : config.gson());
    }

    private static <T> T parseWith(String text, Type type, Gson gson) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        return cast(parseTree(text), type, gson);
    }

    @SuppressWarnings("unchecked")
    static <T> T cast(JsonElement tree, Type type, Gson gson) {
        if (tree == null || tree.isJsonNull()) {
            return null;
        }
        if (type == Object.class || type == JSON.class || type == Map.class) {
            return (T) toValue(tree);
        }
        if (type == String.class && !tree.isJsonPrimitive()) {
            return (T) tree.toString();
        }
        try {
            return gson.fromJson(tree, type);
        } catch (RuntimeException e) {
            throw new JSONException("can not cast to " + type + ": " + e.getMessage(), e);
        }
    }

    // ---- values to text ----

    public static String toJSONString(Object object) {
        try {
            return GSON.toJson(object);
        } catch (RuntimeException e) {
            throw new JSONException("write error: " + e.getMessage(), e);
        }
    }

    public static String toJSONString(Object object, boolean prettyFormat) {
        if (!prettyFormat) {
            return toJSONString(object);
        }
        try {
            return newGsonBuilder().setPrettyPrinting().create().toJson(object);
        } catch (RuntimeException e) {
            throw new JSONException("write error: " + e.getMessage(), e);
        }
    }

    /** Turns a bean, map, collection or array into JSONObject / JSONArray; simple values stay as they are. */
    public static Object toJSON(Object javaObject) {
        if (javaObject == null || javaObject instanceof JSON || javaObject instanceof String
                || javaObject instanceof Number || javaObject instanceof Boolean || javaObject instanceof Character) {
            return javaObject;
        }
        if (javaObject instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) javaObject).entrySet()) {
                object.put(String.valueOf(entry.getKey()), toJSON(entry.getValue()));
            }
            return object;
        }
        if (javaObject instanceof Collection) {
            JSONArray array = new JSONArray(((Collection<?>) javaObject).size());
            for (Object item : (Collection<?>) javaObject) {
                array.add(toJSON(item));
            }
            return array;
        }
        try {
            return toValue(GSON.toJsonTree(javaObject));
        } catch (RuntimeException e) {
            throw new JSONException("toJSON error: " + e.getMessage(), e);
        }
    }

    public static <T> T toJavaObject(JSON json, Class<T> clazz) {
        return json == null ? null : json.toJavaObject(clazz);
    }

    public <T> T toJavaObject(Class<T> clazz) {
        if (clazz.isInstance(this)) {
            return clazz.cast(this);
        }
        return cast(toTree(this), clazz, GSON);
    }

    public String toJSONString() {
        return toJSONString(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    // ---- Gson trees and plain values ----

    static Object toValue(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            JSONObject object = new JSONObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                object.put(entry.getKey(), toValue(entry.getValue()));
            }
            return object;
        }
        if (element.isJsonArray()) {
            JSONArray array = new JSONArray(element.getAsJsonArray().size());
            for (JsonElement item : element.getAsJsonArray()) {
                array.add(toValue(item));
            }
            return array;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isString()) {
            return primitive.getAsString();
        }
        String number = primitive.getAsString();
        if (number.indexOf('.') >= 0 || number.indexOf('e') >= 0 || number.indexOf('E') >= 0) {
            return new BigDecimal(number);
        }
        BigInteger integer = new BigInteger(number);
        if (integer.bitLength() < 32) {
            return integer.intValue();
        }
        if (integer.bitLength() < 64) {
            return integer.longValue();
        }
        return integer;
    }

    static JsonElement toTree(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof Map) {
            JsonObject object = new JsonObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.add(String.valueOf(entry.getKey()), toTree(entry.getValue()));
            }
            return object;
        }
        if (value instanceof Collection) {
            JsonArray array = new JsonArray();
            for (Object item : (Collection<?>) value) {
                array.add(toTree(item));
            }
            return array;
        }
        return GSON.toJsonTree(value);
    }
}
