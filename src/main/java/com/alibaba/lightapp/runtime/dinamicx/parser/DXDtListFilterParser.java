/*
 * Removes from a JSON array every element matching a filter value and returns the rest as a new
 * array. The first argument is the list and the second the value to drop. Matching is loose across
 * types: JSON objects are compared key by key, a string is compared with each element's text, and
 * numbers by double value. Input that cannot be filtered comes back unchanged.
 */
package com.alibaba.lightapp.runtime.dinamicx.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRuntimeContext;

import taurus.DXFunctionParser;

public class DXDtListFilterParser extends DXFunctionParser {

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        if(args == null || args.length < 1){
            return null;
        }
        // A lone argument has no filter, so the list passes through untouched. Null, non-array and
        // empty lists are likewise returned as given.
        if(args.length == 1){
            return args[0];
        }
        if(args[0] == null){
            return null;
        }
        if(!(args[0] instanceof JSONArray)){
            return args[0];
        }
        JSONArray parentList = (JSONArray) args[0];
        if(parentList.size() == 0){
            return args[0];
        }
        Object filterValue = args[1];
        try {
            JSONArray result = new JSONArray();
            int len = parentList.size();
            for(int i = 0; i < len; i++){
                Object item = parentList.get(i);
                // Both a null filter and the string "null" drop null elements.
                if(filterValue == null && item == null){
                    continue;
                }
                if("null".equals(filterValue) && item == null){
                    continue;
                }
                // JSON objects match when equalsJsonObject finds the same keys and values.
                if(filterValue instanceof JSONObject && item instanceof JSONObject){
                    if(equalsJsonObject((JSONObject)filterValue, (JSONObject)item)){
                        continue;
                    }
                }
                if(filterValue != null && item != null){
                    if(!(filterValue instanceof JSONObject) && !(item instanceof JSONObject)){
                        if(filterValue.equals(item)){
                            continue;
                        }
                    }
                    // A string filter matches any element whose toString equals it, so "1" drops
                    // the number 1.
                    if(filterValue instanceof String && (filterValue.equals(item.toString()))){
                        continue;
                    }
                    // Numbers of different boxed types still match by double value, e.g. filter 1
                    // drops both 1.0 and 1L.
                    if(filterValue instanceof Number && item instanceof Number){
                        if(((Number)filterValue).doubleValue() == ((Number)item).doubleValue()){
                            continue;
                        }
                    }
                }
                result.add(item);
            }
            return result;
        }catch (Throwable e){
            return args[0];
        }
    }


    /**
     * Requires equal sizes, then checks each key of o1 against o2, recursing into nested objects.
     * A key that is non-null on one side and null or missing on the other is a mismatch.
     */
    private boolean equalsJsonObject(JSONObject o1, JSONObject o2){
        if(o1.size() != o2.size()){
            return false;
        }
        for(String key : o1.keySet()){
            Object value1 = o1.get(key);
            Object value2 = o2.get(key);
            if(value1 != null && value2 == null){
                return false;
            }
            if(value1 == null && value2 != null){
                return false;
            }
            if(value1 != null && value2 != null){
                if(value1 instanceof JSONObject && value2 instanceof JSONObject){
                    if(!equalsJsonObject((JSONObject) value1, (JSONObject) value2)){
                        return false;
                    }
                } else if(value1 instanceof Number && value2 instanceof Number){
                    if(((Number)value1).doubleValue() != ((Number)value2).doubleValue()){
                        return false;
                    }
                } else if(!value1.equals(value2)){
                    return false;
                }
            }
        }
        return true;
    }

    public static final String NAME = "dtListFilter";

    @Override
    public String getDxFunctionName() {
        return NAME;
    }
}
