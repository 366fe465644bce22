/*
 * Helpers that turn indexed JSON sources into lists and lists into fastjson arrays. Callers supply
 * the conversion for each element through the small Mapper interfaces.
 */
package com.alibaba.lightapp.runtime.plugin.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import taurus.CollectionUtils2;

public class JsonMapHelper {
    /**
     * Calls the mapper with indexes 0 to len−1 and keeps only non-null results. A null source, a
     * null mapper or len ≤ 0 gives a new empty list. The caller is responsible for len matching
     * the source's size.
     */
    public static <T, R> List<T> jsonArray2List(R json, int len, Mapper1<T, R, Integer> mapper) {
        if(json == null || len <= 0 || mapper == null) {
            return new ArrayList<T>();
        }
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < len; i++) {
            T item = mapper.map(json, i);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }


    /**
     * Returns null, not an empty array, when the list is empty or the mapper is null. Null
     * elements are skipped, but a null returned by the mapper is still added.
     */
    public static <T> JSONArray list2JsonArray(List<T> list, Mapper<JSONObject, T> mapper) {
        if(CollectionUtils2.isEmpty(list) || mapper == null) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for (T t : list) {
            if (t == null) {
                continue;
            }
            JSONObject entry = mapper.map(t);
            jsonArray.add(entry);
        }
        return jsonArray;
    }


    /**
     * Maps one value to another; Mapper1 also takes an extra parameter, such as the index used by
     * jsonArray2List.
     */
    public interface Mapper<T, R> {
        public T map(R value);
    }
    public interface Mapper1<T, R, P> {
        public T map(R value, P param);
    }

}
