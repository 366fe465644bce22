/*
 * Static wrapper around the app's default SharedPreferences, fetched lazily from the context in
 * AppContextHolder and cached in one static field. Every put and get goes through getPreferences,
 * so while no context is available writes are dropped and reads return 0, false or an empty
 * string. Writes go through commitEditor, which picks apply or commit by platform level.
 */
package taurus;

import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class PreferenceStore2 {
    private static SharedPreferences sharedPreferences;

    /**
     * Re-checks the context on every call. A null context also clears the cached instance, and the
     * next call that has a context fetches it again.
     */
    public static  SharedPreferences getPreferences() {

        if (AppContextHolder.getInstance().getContext() == null) {
            sharedPreferences = null;
        } else {
            if (sharedPreferences != null) {
                return sharedPreferences;
            }
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getInstance().getContext());
        }

        return sharedPreferences;
    }

    public  static void putInt(String key, int val) {

        if (getPreferences() == null) {
            return;
        }

        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(key, val);
        commitEditor(editor);
    }

    /**
     * The one-argument overloads pass 0, false or an empty string as the default.
     */
    public static int getInt(String k) {
        return getInt(k, 0);
    }

    public static int getInt(String k, int defVal) {

        SharedPreferences sp;

        if ((sp = getPreferences()) == null) {
            return 0;
        }

        return sp.getInt(k, defVal);
    }


    public static void putLong(String key, long val) {

        SharedPreferences sp;

        if ((sp = getPreferences()) == null) {
            return;
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, val);
        commitEditor(editor);
    }

    public static long getLong(String k) {
        return getLong(k, 0);
    }

    public static long getLong(String k, long defVal) {
        SharedPreferences sp;
        if ((sp = getPreferences()) == null) {
            return 0;
        }
        return sp.getLong(k, defVal);
    }

    public static void putBoolean(String key, boolean val) {
        SharedPreferences sp;
        if ((sp = getPreferences()) == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, val);
        commitEditor(editor);
    }

    public static boolean getBoolean(String k) {
        return getBoolean(k, false);
    }

    public static boolean getBoolean(String k, boolean defVal) {
        SharedPreferences sp;
        if ((sp = getPreferences()) == null) {
            return false;
        }
        return sp.getBoolean(k, defVal);
    }

    public static void putString(String key, String val) {
        // Empty keys and null values are ignored rather than stored, so putString cannot be used
        // to clear an entry.
        if (TextUtils.isEmpty(key) || val == null) {
            return;
        }
        SharedPreferences sp;
        if ((sp = getPreferences()) == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, val);
        commitEditor(editor);
    }

    public static String getString(String k) {
        return getString(k, "");
    }

    public static String getString(String k, String defVal) {
        SharedPreferences sp;
        if ((sp = getPreferences()) == null) {
            return "";
        }
        return sp.getString(k, defVal);
    }

    /**
     * apply queues the disk write and returns at once, while commit writes synchronously. Either
     * way, the in-memory preferences hold the new value after the call.
     */
    public static void commitEditor(SharedPreferences.Editor editor) {
        if (CommonUtils.isSdkVersionAtLeast(Build.VERSION_CODES.GINGERBREAD)) {
            editor.apply();
        } else {
            editor.commit();
        }
    }
}
