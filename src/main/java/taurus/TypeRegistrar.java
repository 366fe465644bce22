/*
 * Registers, on a JSON parser config, the concrete class that each abstract type of a video SDK
 * document is read as (kept under its short name, which the SDK's files import), e.g. a Track is
 * read as an AbstractTrack.
 */
package taurus;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;

import java.util.Map;

public class TypeRegistrar {

    private final Map<Class<?>, Class<?>> typeMap;

    public TypeRegistrar(Map<Class<?>, Class<?>> typeMap) {
        this.typeMap = typeMap;
    }

    public void register(final ParserConfig config) {
        for (Map.Entry<Class<?>, Class<?>> entry : typeMap.entrySet()) {
            final Class<?> concrete = entry.getValue();
            config.putDeserializer(entry.getKey(), (value, type) -> value == null ? null
                    : JSON.parseObject(JSON.toJSONString(value), concrete, config, JSON.DEFAULT_PARSER_FEATURE));
        }
    }
}
