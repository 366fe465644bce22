/*
 * Scales a size given by a template: the first argument, a numeric string, is parsed by LongParser
 * into a long and multiplied by FontSizeHelper's current font size. A missing or non-string
 * argument is logged and gives null.
 */
package com.alibaba.lightapp.runtime.dinamicx.parser;

import com.alibaba.lightapp.runtime.dinamicx.DXLogger;
import com.alibaba.lightapp.runtime.miniapp.FontSizeHelper;
import com.taobao.android.dinamicx.DXRuntimeContext;

import taurus.DXFunctionParser;
import taurus.LongParser;

public class DXDtAdaptFontSizeParser extends DXFunctionParser {
    private static final String TAG = "DXDtAdaptFontSizeParser";

    public static final String NAME = "dtAdaptFontSize";


    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        if(args == null || args.length < 1){
            DXLogger.traceE(TAG, "param null", args == null ? "null" : args.length);
            return null;
        }else {
            if(args[0] instanceof String){
                // Only the first argument is read; any extra arguments are ignored.
                long number = LongParser.parse((String)args[0]);
                return number * FontSizeHelper.getCurrentFontSize();
            }else {
                DXLogger.traceE(TAG, "param illegal", args[0]);
                return null;
            }
        }
    }

    @Override
    public String getDxFunctionName() {
        return NAME;
    }
}
