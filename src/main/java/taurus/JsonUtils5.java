/*
 * Gson helpers: read JSON text or a reader into an object of a given type and write objects as
 * JSON, returning null instead of throwing on malformed input.
 */
package taurus;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

public class JsonUtils5 {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Type type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T a(String json, Type type) {
        return fromJson(json, type);
    }

    public static <T> T fromJson(Gson gson, JsonReader reader, Type type) {
        if (reader == null) {
            return null;
        }
        try {
            return (gson != null ? gson : GSON).fromJson(reader, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Gson gson, Object object) {
        return (gson != null ? gson : GSON).toJson(object);
    }

    /** The object written as JSON of the given type (e.g. a list of a generic element type). */
    public static String toJson(Object object, Type type) {
        return GSON.toJson(object, type);
    }
}
