/*
 * Gray switches of the video SDK's recorder in this app (outside code, written from its callers):
 * each is read from the app's remote configuration and is off unless configured.
 */
package com.taobao.taopai.business.util;

import android.content.Context;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;

public final class DingtalkGrayUtil {

    private static final String MODULE = "taopai";

    private DingtalkGrayUtil() {
    }

    /**
     * Whether the preview cover hides the stale frame some ROMs show when the preview starts.
     */
    public static boolean isFixStartPreviewDirtyImageEnable(Context context) {
        return GaeaConfigInterface.getInstance().getBooleanValue(MODULE, "fix_start_preview_dirty_image_android", false);
    }
}
