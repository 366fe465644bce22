/*
 * The app's start-up configuration (environment, request timeout, URL scheme and debug tag, made by
 * LauncherApplication and handed to AppContext2) together with the device and ROM checks that
 * the app's compatibility code asks for. ROM checks go to RomUtils2; the feature switches read the
 * "app_config" group of the config service.
 */
package taurus;

import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

public class AppConfig {
    private static final String GROUP = "app_config";

    public String env;
    public String timeout;
    public String scheme;
    public String tag;

    public boolean isDebug() {
        return "debug".equals(env);
    }

    private static boolean configSwitch(String key, boolean defaultValue) {
        return ConfigSwitchUtils.getBooleanSwitchWithDefault(GROUP, key, String.valueOf(defaultValue));
    }

    public static String getRomVersion() {
        return RomUtils2.getRomVersion();
    }

    public static boolean isHuawei() {
        return RomUtils2.isHuawei();
    }

    public static boolean isHonor() {
        return RomUtils2.isHonor();
    }

    public static boolean isXiaomi() {
        return RomUtils2.isXiaomi();
    }

    public static boolean isOppo() {
        return RomUtils2.isOppo();
    }

    public static boolean isVivo() {
        return RomUtils2.isVivo();
    }

    public static boolean isSamsung() {
        return RomUtils2.isSamsung();
    }

    public static boolean isOnePlus() {
        return "oneplus".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** MIUI itself, recognised by its version property. */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(RomUtils2.getSystemProperty("ro.miui.ui.version.name"));
    }

    /** MIUI or a Xiaomi device running a ROM derived from it. */
    public static boolean isMiuiBased() {
        return isMiui() || isXiaomi();
    }

    /** A tablet: the smallest screen width is at least 600dp. */
    public static boolean isPad() {
        return AppContext2.getContext() != null
                && AppContext2.getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isFoldDevice() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && AppContext2.getContext() != null
                && AppContext2.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }

    public static boolean isFoldableDevice() {
        return isFoldDevice();
    }

    public static boolean isFoldModelCheckEnabled() {
        return configSwitch("enable_fold_model_check", true);
    }

    public static boolean isSplitScreenSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isSplitScreenAdaptEnabled() {
        return isSplitScreenSupported() && configSwitch("enable_split_screen_adapt", true);
    }

    public static boolean isAliveServiceEnabled() {
        return configSwitch("enable_alive_service", true);
    }

    /** The receiver white list only exists in Huawei's framework on Android 7 to 9. */
    public static boolean shouldApplyRegisterCompat() {
        return isHuawei() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P;
    }

    /** ROMs whose settings app has no per-app notification page before Android 8. */
    public static boolean isNotificationSettingsRestricted() {
        return isMiui() || RomUtils2.isMeizu();
    }

    /** ROMs that report the record permission as granted while silently recording nothing. */
    public static boolean isSpecialRecordRom() {
        return (isVivo() || isOppo()) && Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    public static boolean isDeviceSupported() {
        return configSwitch("enable_conf_incoming_service_device", true);
    }
}
