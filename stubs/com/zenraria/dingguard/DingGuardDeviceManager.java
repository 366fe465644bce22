/*
 * Stand-in for the device manager of the device-security (guard) SDK in com.zenraria, which no
 * registry serves. The SDK's device fingerprint (umid) comes from its native engine, which is not
 * rebuilt here, so no umid is available: getUmid answers null rather than a made-up id.
 */
package com.zenraria.dingguard;

import android.content.Context;

public final class DingGuardDeviceManager {

    private DingGuardDeviceManager() {
    }

    public static String getUmid(Context context) {
        return null;
    }
}
