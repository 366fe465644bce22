/*
 * Tells whether a foldable device's screen is open. getScreenStatus answers 1 when the device has
 * a hinge and the current screen is at least 600dp wide on its short side (unfolded), 0
 * otherwise; a null context means the application context. setFullscreen reads it to leave an
 * unfolded screen out of immersive fullscreen.
 */
package com.alibaba.android.dingtalkbase.foldable;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.doraemon.Doraemon;

public class ScreenStatusManager {

    private static final ScreenStatusManager INSTANCE = new ScreenStatusManager();

    public static ScreenStatusManager getInstance() {
        return INSTANCE;
    }

    public int getScreenStatus(Context context) {
        Context ctx = context != null ? context : Doraemon.getContext();
        if (ctx == null || !ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE)) {
            return 0;
        }
        return ctx.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 1 : 0;
    }
}
