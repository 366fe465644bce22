/*
 * Helpers of fast check-in: whether a reported Wi-Fi hotspot address (BSSID) is a real one rather
 * than the all-zero or empty placeholder Android gives without location access, the device id
 * used for analytics (UT utdid), and the device security check for a check-in. Stand-in for that
 * last one: the security check SDK is not part of this build, and its model carries no fields, so
 * the callback is told the check is unavailable.
 */
package com.alibaba.lightapp.runtime.fastcheckin;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.smartwork.idl.model.SecurityInfoModel;
import com.alibaba.wukong.Callback;
import com.ut.device.UTDevice;

import taurus.AppContextHolder;

public class FCUtils {

    /** False for null, empty, "02:00:00:00:00:00" (hidden) and any all-zero address. */
    public static boolean isNotZeroIp(String address) {
        if (TextUtils.isEmpty(address) || "02:00:00:00:00:00".equals(address)) {
            return false;
        }
        for (int i = 0; i < address.length(); i++) {
            char c = address.charAt(i);
            if (c != '0' && c != ':' && c != '.' && c != '-') {
                return true;
            }
        }
        return false;
    }

    public static String getDeviceId() {
        return UTDevice.getUtdid(AppContextHolder.getInstance().getContext());
    }

    public static void getSecurityInfo(String token, Callback<SecurityInfoModel> callback) {
        if (callback != null) {
            callback.onException("-1", "security check not available");
        }
    }
}
