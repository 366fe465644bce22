/*
 * Registers, on a JSON parser config, the types of a video SDK document that are read from a string
 * (kept under its short name, which the SDK's files import): each type with the Deserializer that
 * reads its string form.
 */
package taurus;

import com.alibaba.fastjson.parser.ParserConfig;

import java.util.Map;

public class DeserializerRegistrar {

    private final Map<Class<?>, Deserializer<String, ?>> deserializers;

    public DeserializerRegistrar(Map<Class<?>, Deserializer<String, ?>> deserializers) {
        this.deserializers = deserializers;
    }

    public void register(ParserConfig config) {
        for (Map.Entry<Class<?>, Deserializer<String, ?>> entry : deserializers.entrySet()) {
            final Deserializer<String, ?> deserializer = entry.getValue();
            config.putDeserializer(entry.getKey(), (value, type) -> value == null ? null : deserializer.deserialize(value.toString()));
        }
    }
}
