/*
 * Push channel helpers: whether the vendor push of the device's ROM (MIUI push) can carry the app's
 * pushes, which is the case on Xiaomi ROMs.
 */
package com.alibaba.laiwang.xpn;

import android.content.Context;

import taurus.RomUtils2;

public final class XpnUtils {

    private XpnUtils() {
    }

    public static boolean isSupportMIUIPush(Context context) {
        return context != null && RomUtils2.isXiaomi();
    }
}
