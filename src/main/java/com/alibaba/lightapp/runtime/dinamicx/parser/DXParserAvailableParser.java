/*
 * Tells a template whether a named parser is present in the runtime context. The name in the first
 * argument is turned into a key by EventNames.getNameHash and looked up in the DXLongSparseArray
 * of parsers that the context returns. The answer is always a Boolean. It is false for a
 * missing or non-string argument, a null context or a null array.
 */
package com.alibaba.lightapp.runtime.dinamicx.parser;

import com.alibaba.lightapp.runtime.dinamicx.DXLogger;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.model.DXLongSparseArray;

import taurus.DXFunctionParser;
import taurus.EventNames;

public class DXParserAvailableParser extends DXFunctionParser {
    private static final String TAG = "DXParserAvailableParser";

    public static final String NAME = "dtParserAvailable";


    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        if(args == null || args.length < 1){
            DXLogger.traceE(TAG, "param null", args == null ? "null" : args.length);
            return false;
        }else {
            if(args[0] instanceof String && dxRuntimeContext != null){
                String name = (String)(args[0]);
                DXLongSparseArray<DXFunctionParser> parserInfoArray = dxRuntimeContext.m();
                if(parserInfoArray != null){
                    DXFunctionParser value = parserInfoArray.get(EventNames.getNameHash(name));
                    // Any stored entry, whatever its content, counts as available.
                    return value == null ? false : true;
                }
                return false;
            }
            else {
                return false;
            }
        }
    }

    @Override
    public String getDxFunctionName() {
        return NAME;
    }
}
