/*
 * The device id the IM SDK identifies this installation with: made at random on first use and
 * kept in preferences; the server may assign a new one (ResetDidHandler), which replaces it.
 */
package com.alibaba.wukong.auth;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class DeviceIdProvider {

    private static final String PREFS = "wk_device";
    private static final String KEY_DEVICE_ID = "device_id";

    private static volatile String sDeviceId;

    private DeviceIdProvider() {
    }

    public static synchronized String getDeviceId(Context context) {
        if (sDeviceId != null) {
            return sDeviceId;
        }
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        sDeviceId = id;
        return id;
    }

    public static synchronized void setDeviceId(Context context, String deviceId) {
        if (deviceId == null || deviceId.isEmpty()) {
            return;
        }
        sDeviceId = deviceId;
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(KEY_DEVICE_ID, deviceId).apply();
        }
    }
}
