/*
 * Stand-in for the maker's device security SDK (served by no registry here): the device token of
 * this install (the same per-install token as SecurityGuard's UMID).
 */
package com.taobao.dp;

import android.content.Context;

import com.taobao.wireless.security.sdk.LocalSecrets;

public class DeviceSecuritySDK {

    private final Context context;

    private DeviceSecuritySDK(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DeviceSecuritySDK getInstance(Context context) {
        return new DeviceSecuritySDK(context);
    }

    public String getSecurityToken() {
        return LocalSecrets.get(context).deviceToken();
    }
}
