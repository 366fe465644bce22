/*
 * Which edition of the app runs: isOn is true for the app-store (Google Play) edition, the one
 * installed by the Play Store, whose settings are read under the "_gp_" config keys. isEnabled is the
 * same check under the name the Flutter bridge, the conference notification and the Weex container
 * call it by (FlutterEngineLoader takes it as isGp). isGlobalEnabled is the same check as the FFI
 * bridge names it (the global edition); isDingTalkEnabled is the other, domestic edition.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

public final class FlutterSwitch {
    private static final String PLAY_STORE = "com.android.vending";

    private FlutterSwitch() {
    }

    public static boolean isOn() {
        Context context = AppContext2.getContext();
        if (context == null) {
            return false;
        }
        try {
            return TextUtils.equals(PLAY_STORE,
                    context.getPackageManager().getInstallerPackageName(context.getPackageName()));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static boolean isEnabled() {
        return isOn();
    }

    public static boolean isGlobalEnabled() {
        return isOn();
    }

    public static boolean isDingTalkEnabled() {
        return !isOn();
    }
}
