/*
 * Reads the height carried by a media id string through MediaIdManager and returns it as an
 * Integer. Anything that is not a media id gives 0, and so does any failure while converting it,
 * with the exception message logged.
 */
package com.alibaba.lightapp.runtime.dinamicx.parser;

import com.alibaba.lightapp.runtime.dinamicx.DXLogger;
import com.selrovel.protocol.media.MediaIdManager;
import com.taobao.android.dinamicx.DXRuntimeContext;

import taurus.DXFunctionParser;

public class DXDtMediaHeightParser extends DXFunctionParser {
    private static final String TAG = "DXDtMediaHeightParser";

    public static final String NAME = "dtMediaHeight";


    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        // 0 is the fallback for missing, non-string or unrecognized input.
        int result = 0;
        try {
            if (args != null && args.length > 0 && args[0] instanceof String) {
                String mediaId = (String) args[0];
                if (MediaIdManager.isMediaIdString(mediaId)) {
                    result = MediaIdManager.transferToMediaIdObj(mediaId).getHeight();
                }

            }
        } catch (Throwable e) {
            DXLogger.trace(TAG, e.getMessage());

        }
        return result;
    }

    @Override
    public String getDxFunctionName() {
        return NAME;
    }
}
