/*
 * Decodes a percent-encoded string as UTF-8 with URLDecoder, so both "+" and "%20" become a space.
 */
package com.alibaba.lightapp.runtime.dinamicx.parser;

import com.taobao.android.dinamicx.DXRuntimeContext;

import java.net.URLDecoder;

import taurus.DXFunctionParser;

public class DXDtUrlDecodeParser extends DXFunctionParser {

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        if(args == null || args.length < 1){
            return null;
        }
        Object param = args[0];
        if(!(param instanceof String)){
            return null;
        }
        // Malformed escapes such as a lone "%" make URLDecoder throw. That is caught and gives
        // null, the same as a missing or non-string argument.
        try {
            return URLDecoder.decode((String)param, "utf-8");
        } catch (Throwable e) {

        }
        return null;
    }

    public static final String NAME = "dtUrlDecode";

    @Override
    public String getDxFunctionName() {
        return NAME;
    }
}
