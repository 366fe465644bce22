/*
 * Formats a timestamp for display. The first argument is a millisecond string parsed by
 * LongParser, and the second is a SimpleDateFormat pattern. The result uses the default locale and
 * time zone.
 */
package com.alibaba.lightapp.runtime.dinamicx.parser;

import com.alibaba.lightapp.runtime.dinamicx.DXLogger;
import com.taobao.android.dinamicx.DXRuntimeContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import taurus.DXFunctionParser;
import taurus.LongParser;

public class DXDtTimeFormatParser extends DXFunctionParser {
    private static final String TAG = "DXDtTimeFormatParser";

    public static final String NAME = "dtTimeFormat";


    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        if(args == null || args.length < 2){
            DXLogger.traceE(TAG, "param null", args == null ? "null" : args.length);
            return null;
        }else {
            if(args[0] instanceof String && args[1] instanceof String){
                long milliseconds = LongParser.parse((String)args[0]);
                // A parsed value of 0 counts as invalid and falls through to the log-and-null
                // path, as does any non-string argument.
                if(milliseconds != 0){
                    // A new formatter is built on each call, so no SimpleDateFormat instance is
                    // shared between evaluations.
                    SimpleDateFormat format = new SimpleDateFormat((String)args[1], Locale.getDefault());
                    return format.format(new Date(milliseconds));
                }
            }
            DXLogger.traceE(TAG, "param illegal", args[0], args[1]);
            return null;
        }
    }

    @Override
    public String getDxFunctionName() {
        return NAME;
    }
}
