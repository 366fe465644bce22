/*
 * Null-tolerant fastjson readers: each getter checks its object and key, catches conversion
 * errors, and returns a caller-given default or an empty object. The two converters move data
 * between a JSONObject and a map of strings.
 */
package com.alipay.android.phone.businesscommon.advertisement.support;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class JsonUtil2 {
    /**
     * Never returns null: a null object, an empty or missing key, an explicit null, or a value
     * fastjson cannot turn into a JSONObject all yield a new empty JSONObject.
     */
    public static JSONObject getJsonObject(JSONObject jo, String key) {
        JSONObject joRet = new JSONObject();

        if (null == jo) {
            return joRet;
        }

        if (TextUtils.isEmpty(key)) {
            return joRet;
        }

        if (!jo.containsKey(key)) {
            return joRet;
        }

        try {
            joRet = jo.getJSONObject(key);
        } catch (Throwable e) {
            // ignore
        }

        if (null == joRet) {
            return new JSONObject();
        }

        return joRet;
    }

    /**
     * Unlike the other getters, an empty object also returns dft; a missing key makes getBoolean
     * return null, which maps to dft.
     */
    public static boolean getBoolean(JSONObject jo, String key, boolean dft) {
        if (!CommonUtil.isJsonObjectNotEmpty(jo)) {
            return dft;
        }

        if (TextUtils.isEmpty(key)) {
            return dft;
        }

        try {
            Boolean result = jo.getBoolean(key);

            if (null == result) {
                return dft;
            }

            return result;
        } catch (Throwable e) {
            // ignore
        }

        return dft;
    }

    public static String getString(JSONObject jo, String key) {
        return getString(jo, key, null);
    }

    public static String getString(JSONObject jo, String key, String dft) {
        if (null == jo) {
            return dft;
        }

        if (TextUtils.isEmpty(key)) {
            return dft;
        }

        String result = null;

        try {
            // fastjson's getString returns the toString() of non-string values, so a number 5
            // comes back as "5".
            result = jo.getString(key);
        } catch (Throwable e) {
            // ignore
            e.printStackTrace();
        }

        if (null == result) {
            result = dft;
        }

        return result;
    }

    /**
     * Values fastjson can convert, such as the string "12", become 12; anything else, including a
     * missing key, returns dft.
     */
    public static int getInt(JSONObject jo, String key, int dft) {
        if (null == jo) {
            return dft;
        }

        if (TextUtils.isEmpty(key)) {
            return dft;
        }

        try {
            Integer result = jo.getInteger(key);

            if (null == result) {
                return dft;
            }

            return result;
        } catch (Throwable e) {
            // ignore
        }

        return dft;
    }

    public static Map<String, String> toStringMap(JSONObject jo) {
        Map<String, String> map = new HashMap<String, String>();
        if (!CommonUtil.isJsonObjectNotEmpty(jo)) {
            return map;
        }

        Set<String> keys = jo.keySet();
        if (!CommonUtil.isCollectionNotEmpty(keys)) {
            return map;
        }

        for (String key : keys) {
            if (null == key) {
                continue;
            }

            Object value = jo.get(key);
            // Only real String values are copied, so {"a":"x","b":1} gives {a=x}; getString would
            // instead return "1" for b.
            if (!(value instanceof String)) {
                continue;
            }

            map.put(key, (String) jo.get(key));
        }

        return map;
    }

    public static JSONObject toJsonObject(Map<String, String> map) {
        JSONObject jo = new JSONObject();

        if (!CommonUtil.isMapNotEmpty(map)) {
            return jo;
        }

        Set<String> keys = map.keySet();
        if (!CommonUtil.isCollectionNotEmpty(keys)) {
            return jo;
        }

        // Null keys are skipped; null values are stored as they are.
        for (String key : keys) {
            if (null == key) {
                continue;
            }

            jo.put(key, map.get(key));
        }

        return jo;
    }
}
