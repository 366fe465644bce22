/*
 * Phone brand checks of the video SDK (outside code, written from its callers), from the device's
 * brand as the system reports it.
 */
package com.taobao.taopai.utils;

import android.os.Build;

public final class BrandUtils {

    private BrandUtils() {
    }

    public static boolean isXiaomiRom() {
        return "xiaomi".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isRedmiRom() {
        return "redmi".equalsIgnoreCase(Build.BRAND);
    }
}
