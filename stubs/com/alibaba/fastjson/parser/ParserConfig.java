/*
 * Stand-in for fastjson's ParserConfig (the maker's JSON library): per-type deserializers that
 * JSON.parseObject(text, type, config, features) uses; the mapping itself is handed on to Gson.
 */
package com.alibaba.fastjson.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

public class ParserConfig {

    private final Map<Type, ObjectDeserializer> deserializers = new LinkedHashMap<>();
    private Gson gson;

    public void putDeserializer(Type type, ObjectDeserializer deserializer) {
        deserializers.put(type, deserializer);
        gson = null;
    }

    public Gson gson() {
        if (gson == null) {
            GsonBuilder builder = JSON.newGsonBuilder();
            for (Map.Entry<Type, ObjectDeserializer> entry : deserializers.entrySet()) {
                ObjectDeserializer deserializer = entry.getValue();
                builder.registerTypeAdapter(entry.getKey(), (JsonDeserializer<Object>) (json, type, ctx) ->
                        deserializer.deserialze(JSON.parse(json.toString()), type));
            }
            gson = builder.create();
        }
        return gson;
    }
}
