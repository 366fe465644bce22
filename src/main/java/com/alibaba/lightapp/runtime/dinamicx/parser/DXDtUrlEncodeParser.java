/*
 * Encodes a string for a URL with URLEncoder in UTF-8. As form encoding, a space becomes "+", so
 * "a b" gives "a+b".
 */
package com.alibaba.lightapp.runtime.dinamicx.parser;

import com.taobao.android.dinamicx.DXRuntimeContext;

import java.net.URLEncoder;

import taurus.DXFunctionParser;

public class DXDtUrlEncodeParser extends DXFunctionParser {

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        if(args == null || args.length < 1){
            return null;
        }
        Object param = args[0];
        if(!(param instanceof String)){
            return null;
        }
        // Any exception is swallowed and gives null, the same result as a missing or non-string
        // argument.
        try {
            return URLEncoder.encode((String)param, "utf-8");
        } catch (Throwable e) {

        }
        return null;
    }

    public static final String NAME = "dtUrlEncode";

    @Override
    public String getDxFunctionName() {
        return NAME;
    }
}
