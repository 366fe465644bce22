/*
 * Facts about this device the app reports to its servers: the installation's device id (the one
 * the IM SDK identifies it with), the security SDK's umid once known, the Android version and the
 * CPU ABIs the device supports.
 */
package com.alibaba.dinggov.util;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.wukong.auth.DeviceIdProvider;

import taurus.AppContext2;

public class DeviceInfo {

    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public final AbiInfo abiInfo = new AbiInfo();

    private volatile String umid;

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public String getDeviceId() {
        return DeviceIdProvider.getDeviceId(AppContext2.getContext());
    }

    public String getUmid() {
        return umid;
    }

    public void setUmid(String umid) {
        this.umid = umid;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The CPU ABIs the device supports, most preferred first, joined by commas. */
    public static class AbiInfo {
        public final String abis = TextUtils.join(",", Build.SUPPORTED_ABIS);
    }
}
