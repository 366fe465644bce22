/*
 * The system-settings reads among the intercepted calls (Settings.System and Settings.Secure
 * getters, such as the Android ID): AopDelegate hands such a call here before the privacy hooks,
 * whatever their switch. They are only recorded (the setting read, and the caller's stack in debug
 * builds); the real call always runs.
 */
package taurus;

import android.util.Log;

import com.alibaba.wireless.security.aopsdk.Invocation;

public class SCaledSystemBridge {

    private static final String TAG = "SCaledSystemBridge";

    private static final String SYSTEM_SETTINGS = "android.provider.Settings$System.";
    private static final String SECURE_SETTINGS = "android.provider.Settings$Secure.";

    public static boolean matches(Invocation invocation) {
        if (invocation == null || invocation.getProxyName() == null) {
            return false;
        }
        String name = invocation.getProxyName();
        return name.contains(SYSTEM_SETTINGS) || name.contains(SECURE_SETTINGS);
    }

    public static void handle(Invocation invocation) {
        Object[] args = invocation.args;
        // The getters take (ContentResolver, name[, default]): the second argument names the setting.
        String setting = args != null && args.length > 1 ? String.valueOf(args[1]) : "";
        AopLogger.log(TAG, "[settings read] " + invocation.getProxyName() + " name = " + setting);
        if (AppEnv.isDebug()) {
            AopLogger.log(TAG, Log.getStackTraceString(new RuntimeException(setting)));
        }
    }
}
