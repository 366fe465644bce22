/*
 * Puts key/value pairs from the arguments into a JSON object and returns it. A JSONObject first
 * argument is filled in place; otherwise a new object is used.
 */
package com.alibaba.lightapp.runtime.dinamicx.parser;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRuntimeContext;

import taurus.DXFunctionParser;

public class DXDtMapAppendParser extends DXFunctionParser {

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {

        JSONObject result = new JSONObject();
        if(args != null){
            if(args.length > 0){
                if(args[0] instanceof JSONObject){
                    result = (JSONObject)args[0];
                }
            }
            // Pairs start at index 1. A non-string key skips its value too, and a trailing key
            // gets null: (m, 5, "x", "k", 2, "z") puts k=2 and z=null.
            for (int i = 1; i < args.length; i += 2) {
                if(args[i] instanceof String){
                    String key = (String) args[i];
                    Object value = null;
                    if(i + 1 < args.length){
                        value = args[i + 1];
                    }
                    result.put(key, value);
                }
            }
        }
        return result;
    }

    public static final String NAME = "dtMapAppend";

    @Override
    public String getDxFunctionName() {
        return NAME;
    }
}
