/*
 * Stand-in for the maker's Weex runtime: writes values as JSON text (through fastjson's stand-in).
 */
package com.taobao.weex.utils;

import com.alibaba.fastjson.JSON;

public class WXJsonUtils {

    public static String fromObjectToJSONString(Object value) {
        return fromObjectToJSONString(value, false);
    }

    public static String fromObjectToJSONString(Object value, boolean writeMapNullValue) {
        if (value instanceof String) {
            return (String) value;
        }
        return JSON.toJSONString(value);
    }
}
