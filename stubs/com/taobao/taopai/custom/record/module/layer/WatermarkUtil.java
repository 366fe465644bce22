/*
 * Watermark choice of the video SDK's record screen (outside code, written from its callers): a
 * session shows the watermark when its launch uri asks for it (watermark=true).
 */
package com.taobao.taopai.custom.record.module.layer;

import android.net.Uri;

import com.taobao.taopai.business.common.model.TaopaiParams;

public final class WatermarkUtil {

    private WatermarkUtil() {
    }

    public static boolean isWatermark(TaopaiParams params) {
        if (null == params || null == params.uri) {
            return false;
        }
        Uri uri = Uri.parse(params.uri);
        return uri.isHierarchical() && uri.getBooleanQueryParameter("watermark", false);
    }
}
