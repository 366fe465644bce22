/*
 * Picks a value by theme: the first argument in light mode, the second when ThemeHelper reports
 * dark mode.
 */
package com.alibaba.lightapp.runtime.dinamicx.parser;

import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.taobao.android.dinamicx.DXRuntimeContext;

import taurus.DXFunctionParser;

public class DXDtDarkModeParser extends DXFunctionParser {
    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        if(args == null || args.length <= 0){
            // Null or empty input is handed back as is, so the caller gets null or an empty array
            // rather than a value.
            return args;
        }
        // With one argument there is no dark variant, so it serves both themes.
        if(args.length < 2) {
            return args[0];
        }
        if (ThemeHelper.isDarkMode()) {
            return args[1];
        } else {
            return args[0];
        }
    }

    public static final String NAME = "dtDarkModeAdapter";

    @Override
    public String getDxFunctionName() {
        return NAME;
    }
}
