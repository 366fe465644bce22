/*
 * Turns the body of a pushed notice into its IDL model: decode reads MessagePack bytes (the push
 * and sync default body format, Codecs "p") into the given model class, parse converts an already
 * read plain value (maps from field id to value, lists, numbers, strings) into the given type the
 * same way. Empty bytes give null.
 */
package taurus;

import java.lang.reflect.Type;

public final class ModelDeserializer {

    private ModelDeserializer() {
    }

    public static Object decode(Class<?> clz, byte[] data) {
        return Codecs.getCodec("p").decode(data, (Type) clz);
    }

    public static Object parse(Type type, Object value) {
        return Codecs.convert(value, type);
    }
}
