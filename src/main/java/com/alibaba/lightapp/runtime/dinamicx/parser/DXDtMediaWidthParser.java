/*
 * Reads the width carried by a media id string through MediaIdManager and returns it as an
 * Integer. A non-media-id argument gives 0, as does a failure during conversion, whose exception
 * message is logged.
 */
package com.alibaba.lightapp.runtime.dinamicx.parser;

import com.alibaba.lightapp.runtime.dinamicx.DXLogger;
import com.selrovel.protocol.media.MediaIdManager;
import com.taobao.android.dinamicx.DXRuntimeContext;

import taurus.DXFunctionParser;

public class DXDtMediaWidthParser extends DXFunctionParser {
    private static final String TAG = "DXDtMediaWidthParser";

    public static final String NAME = "dtMediaWidth";


    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        // Stays 0 unless the first argument passes isMediaIdString and the conversion succeeds.
        int width = 0;
        try {
            if (args != null && args.length > 0 && args[0] instanceof String) {
                String mediaId = (String) args[0];
                if (MediaIdManager.isMediaIdString(mediaId)) {
                    width = MediaIdManager.transferToMediaIdObj(mediaId).getWidth();
                }

            }
        } catch (Throwable e) {
            DXLogger.trace(TAG, e.getMessage());

        }
        return width;
    }

    @Override
    public String getDxFunctionName() {
        return NAME;
    }
}
