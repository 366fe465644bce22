/*
 * Returns ActivityUtils' server timestamp, ignoring all arguments and the runtime context. Each
 * evaluation calls it again.
 */
package com.alibaba.lightapp.runtime.dinamicx.parser;

import com.taobao.android.dinamicx.DXRuntimeContext;

import taurus.ActivityUtils;
import taurus.DXFunctionParser;

public class DXDtServerTimeStampParser extends DXFunctionParser {

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        return ActivityUtils.getServerTimeStamp();
    }

    public static final String NAME = "dtServerTimeStamp";

    @Override
    public String getDxFunctionName() {
        return NAME;
    }
}
