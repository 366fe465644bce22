/*
 * Stand-in for the maker's Weex runtime: writes values as JSON text (through fastjson's stand-in).
 */
package com.taobao.weex.utils;

import com.alibaba.fastjson.JSON;

public class WXJsonUtils {

    public static String fromObjectToJSONString(Object obj) {
        return fromObjectToJSONString(obj, false);
    }

    public static String fromObjectToJSONString(Object obj, boolean writeMapNullValue) {
        if (obj instanceof String) {
            return (String) obj;
        }
        return JSON.toJSONString(obj);
    }
}
