/*
 * Static wrapper over the private "entrance_guard_sp" SharedPreferences, opened on first use from
 * EntranceGuard's application.
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore {
    private static final String PREFS_NAME = "entrance_guard_sp";
    private static SharedPreferences prefs;

    public static boolean putString(String key, String value) {
        ensurePrefs();
        // commit writes synchronously and returns whether it succeeded. That matters for
        // CrashHandler, which saves its record from the crashing thread.
        return prefs.edit().putString(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        ensurePrefs();
        return prefs.getString(key, defValue);
    }

    public static boolean remove(String key) {
        ensurePrefs();
        return prefs.edit().remove(key).commit();
    }

    private static void ensurePrefs() {
        if (prefs == null) {
            // The application is set only by EntranceGuard.init, so any PrefStore call must come
            // after init.
            prefs = EntranceGuard.getInstance().getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }
}
