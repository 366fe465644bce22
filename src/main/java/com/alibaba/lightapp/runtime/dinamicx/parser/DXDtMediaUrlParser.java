/*
 * Turns a media id string into a URL through DXUtils.mediaId2Url. Without a string first argument
 * it returns an empty string instead of null.
 */
package com.alibaba.lightapp.runtime.dinamicx.parser;

import com.alibaba.lightapp.runtime.dinamicx.DXUtils;
import com.taobao.android.dinamicx.DXRuntimeContext;

import taurus.DXFunctionParser;

public class DXDtMediaUrlParser extends DXFunctionParser {

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {

        if(args != null && args.length > 0 && args[0] instanceof String){
            return DXUtils.mediaId2Url((String) args[0]);
        }
        return "";
    }

    public static final String NAME = "dtMediaId2Url";

    @Override
    public String getDxFunctionName() {
        return NAME;
    }
}
