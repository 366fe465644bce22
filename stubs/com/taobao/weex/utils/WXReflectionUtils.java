/*
 * Stand-in for the maker's Weex runtime: converts a JSON argument to the Java type of a module
 * method parameter (through fastjson's stand-in).
 */
package com.taobao.weex.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.TypeUtils;

import java.lang.reflect.Type;

public class WXReflectionUtils {

    public static Object parseArgument(Type paramClazz, Object value) {
        if (value == null) {
            return null;
        }
        if (paramClazz == String.class) {
            return value instanceof String ? value : JSON.toJSONString(value);
        }
        if (paramClazz == int.class || paramClazz == Integer.class) {
            return TypeUtils.castToInt(value);
        }
        if (paramClazz == long.class || paramClazz == Long.class) {
            return TypeUtils.castToLong(value);
        }
        if (paramClazz == double.class || paramClazz == Double.class) {
            return TypeUtils.castToDouble(value);
        }
        if (paramClazz == float.class || paramClazz == Float.class) {
            return TypeUtils.castToFloat(value);
        }
        if (paramClazz == boolean.class || paramClazz == Boolean.class) {
            return TypeUtils.castToBoolean(value);
        }
        if (paramClazz instanceof Class && ((Class<?>) paramClazz).isInstance(value)) {
            return value;
        }
        String text = value instanceof String ? (String) value : JSON.toJSONString(value);
        return JSON.parseObject(text, paramClazz);
    }
}
