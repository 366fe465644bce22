/*
 * Stand-in for fastjson's ObjectDeserializer (the maker's JSON library): builds a value of a given
 * type from the parsed JSON value (JSONObject, JSONArray, String, Number, Boolean) when a
 * ParserConfig has it registered for that type.
 */
package com.alibaba.fastjson.parser.deserializer;

import java.lang.reflect.Type;

public interface ObjectDeserializer {

    Object deserialze(Object value, Type type);
}
