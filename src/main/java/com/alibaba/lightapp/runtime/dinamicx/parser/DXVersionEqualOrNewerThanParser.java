/*
 * Checks the host app version against the version string in the first argument. MiniDXWidgetUtil
 * supplies the host version and StringHelper.compareVersion compares the two; a result of zero or
 * more gives true.
 */
package com.alibaba.lightapp.runtime.dinamicx.parser;

import com.alibaba.lightapp.runtime.dinamicx.DXLogger;
import com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXWidgetUtil;
import com.taobao.android.dinamicx.DXRuntimeContext;

import taurus.DXFunctionParser;
import taurus.StringHelper;

public class DXVersionEqualOrNewerThanParser extends DXFunctionParser {
    private static final String TAG = "DXVersionEqualOrNewerThanParser";

    public static final String NAME = "dtVersionEqualOrNewerThan";


    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        // Missing or non-string input always answers false rather than null, so callers get a
        // Boolean either way.
        if(args == null || args.length < 1){
            DXLogger.traceE(TAG, "param null", args == null ? "null" : args.length);
            return false;
        }else {
            if(args[0] instanceof String){
                String widgetVersion = (String)args[0];
                String hostVersion = MiniDXWidgetUtil.getDDApplicationVersion();
                // Argument order matters: host version first, widget version second, and only a
                // negative comparison returns false.
                return StringHelper.compareVersion(hostVersion, widgetVersion) < 0 ? false : true;
            }else {
                return false;
            }
        }
    }

    @Override
    public String getDxFunctionName() {
        return NAME;
    }
}
