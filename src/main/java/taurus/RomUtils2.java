/*
 * Works out a ROM version string for the device and classifies the device by Build.BRAND.
 * getRomVersion first reads the generic incremental build property and, only when that is empty, a
 * vendor property chosen by the brand checks; every read goes through getSystemProperty. The
 * result is kept in a static field, but an empty result does not count as cached, so the lookups
 * repeat on each call until something non-empty is found.
 */
package taurus;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class RomUtils2 {
    private static String romVersion;

    public static String getRomVersion() {
        if (TextUtils.isEmpty(romVersion)) {
            romVersion = getSystemProperty("ro.build.version.incremental");
            if (TextUtils.isEmpty(romVersion)) {
                romVersion = detectRomVersion();
            }
        }
        return romVersion;
    }

    public static String detectRomVersion() {
        // Honor brands already satisfy isHuawei, so both read the EMUI property.
        if (isHuawei() || isHonor()) {
            return getSystemProperty("ro.build.version.emui");
        } else if (isXiaomi()) {
            return getSystemProperty("ro.miui.ui.version.name");
        } else if (isOppo()) {
            // Two properties are tried in order, and an empty first one falls through to the
            // second.
            String rom = getSystemProperty("ro.rom.different.version");
            if (TextUtils.isEmpty(rom)) {
                rom = getSystemProperty("ro.build.version.opporom");
            }
            return rom;
        } else if (isVivo()) {
            return getSystemProperty("ro.vivo.rom.version");
        } else if (isMeizu()) {
            return getSystemProperty("ro.product.device");
        }
        // Brands not listed, Samsung included, give an empty string.
        return "";
    }

    public static String getSystemProperty(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            // SystemProperties is reached by reflection; get is static, so the class object passed
            // to invoke is ignored as a receiver. Any failure gives an empty string.
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getDeclaredMethod("get", String.class);
            return (String) method.invoke(clz, key);
        } catch (Exception e) {
        }
        return "";
    }

    public static boolean isHuawei() {
        try {
            // A null BRAND would throw on toLowerCase; the catch turns that into false, as in the
            // other brand checks.
            String manufacturer = android.os.Build.BRAND.toLowerCase();
            if ("huawei".equals(manufacturer) || "honor".equals(manufacturer)) {
                return true;
            }
        } catch (Throwable t) {
        }
        return false;
    }

    public static boolean isXiaomi() {
        try {
            if ("xiaomi".equalsIgnoreCase(android.os.Build.BRAND) || "redmi".equalsIgnoreCase(android.os.Build.BRAND)) {
                return true;
            }
        } catch (Throwable t) {
        }
        return false;
    }

    public static boolean isHonor() {
        try {
            return Build.BRAND.toLowerCase().equals("honor");
        } catch (Throwable t) {
        }
        return false;
    }

    public static boolean isOppo() {
        try {
            return Build.BRAND.toLowerCase().equals("oppo");
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isVivo() {
        try {
            return Build.BRAND.toLowerCase().equals("vivo");
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isMeizu() {
        try {
            return android.os.Build.BRAND.toLowerCase().equals("meizu");
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isSamsung() {
        try {
            return Build.BRAND.toLowerCase().equals("samsung");
        } catch (Throwable t) {
            return false;
        }
    }
}
