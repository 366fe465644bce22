/*
 * Stand-in for the VPN/sandbox SDK (a device-management SDK that no registry serves): phone brand checks, handed on to the app's taurus.RomUtils2.
 */
package com.garsadex.sdk.device.utils;

import taurus.RomUtils2;

public final class RomUtils {
    private RomUtils() {
    }

    public static boolean checkIsHuaweiBrand() {
        return RomUtils2.isHuawei();
    }

    public static boolean isOppo() {
        return RomUtils2.isOppo();
    }

    public static boolean isVivo() {
        return RomUtils2.isVivo();
    }
}
