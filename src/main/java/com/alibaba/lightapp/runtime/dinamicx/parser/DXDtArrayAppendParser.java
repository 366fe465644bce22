/*
 * Builds a JSON array from every argument after the first. A JSONArray first argument is appended
 * to in place and returned, so the caller's array changes. Any other first argument is dropped,
 * not appended, e.g. ("x", 1, 2) gives [1, 2], and null args give an empty array.
 */
package com.alibaba.lightapp.runtime.dinamicx.parser;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.DXRuntimeContext;

import taurus.DXFunctionParser;

public class DXDtArrayAppendParser extends DXFunctionParser {

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {



        JSONArray result = new JSONArray();
        if(args != null){
            if(args.length > 0){
                if(args[0] instanceof JSONArray){
                    result = (JSONArray)args[0];
                }
            }
            for (int i = 1; i < args.length; i++) {
                result.add(args[i]);
            }
        }
        return result;
    }

    public static final String NAME = "dtArrayAppend";

    @Override
    public String getDxFunctionName() {
        return NAME;
    }
}
