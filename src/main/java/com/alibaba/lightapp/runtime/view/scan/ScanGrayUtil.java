/*
 * Reads two remote configuration values through GaeaConfigInterface: the scan camera feature flag
 * and a raw camera configuration string, which is logged whenever the running mode is not release.
 */
package com.alibaba.lightapp.runtime.view.scan;

import android.util.Log;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.doraemon.Doraemon;

public class ScanGrayUtil {
    private static final String TAG = "ScanGrayUtil";

    public static boolean isScanCameraFeatureOpen() {
        return GaeaConfigInterface.getInstance().getBooleanValue("hybrid", "enable_scan_camera_android", true, false);
    }

    public static String getCameraConfigValue() {
        String value = GaeaConfigInterface.getInstance().getStringValue("general", "v2_scan_camera_config_android", ",,,,yes,,no,wx,,");

        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            Log.e(TAG, "getCameraConfigValue: value = " + value);
        }

        return value;
    }
}
