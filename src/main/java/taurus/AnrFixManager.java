/*
 * The app's SharedPreferences access, written so that it cannot cause an ANR: writes go through
 * apply() (queued to disk, never blocking the caller) and files are opened on the application
 * context. Keys live in the app's default file unless a file name is given; getPrefKey/buildKey
 * make a key private to the signed-in user. The ANR guards keep their flags here too.
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;

public class AnrFixManager {
    private static volatile Context context;

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    private static Context context() {
        Context ctx = context;
        return ctx != null ? ctx : AppContext2.getContext();
    }

    public static SharedPreferences getSharedPreferences(String name) {
        Context ctx = context();
        String file = name == null || name.isEmpty() ? ctx.getPackageName() + "_preferences" : name;
        return ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return getSharedPreferences(null);
    }

    /** The key as stored for the signed-in user. */
    public static String getPrefKey(String key) {
        return key + "_" + UserProfileEngine.getInstance().getCurrentUid();
    }

    public static String buildKey(String key) {
        return getPrefKey(key);
    }

    // Booleans.

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static boolean getBoolean(String name, String key, boolean defValue) {
        return getSharedPreferences(name).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(String name, String key, boolean value) {
        getSharedPreferences(name).edit().putBoolean(key, value).apply();
    }

    public static boolean loadBoolean(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public static boolean getFlag(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static void setFlag(String key, boolean value) {
        putBoolean(key, value);
    }

    /** Marks a once-only step as done: its flag (read with default true) turns false. */
    public static void touch(String key) {
        putBoolean(key, false);
    }

    /** A flag in the given file (the default one for null); per user unless global. */
    public static boolean readFlag(String name, String key, boolean defValue, boolean global) {
        return getSharedPreferences(name).getBoolean(global ? key : getPrefKey(key), defValue);
    }

    public static void writeFlag(String name, String key, boolean value, boolean global) {
        getSharedPreferences(name).edit().putBoolean(global ? key : getPrefKey(key), value).apply();
    }

    // Strings.

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static String getString(String name, String key, String defValue) {
        return getSharedPreferences(name).getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putString(String name, String key, String value) {
        getSharedPreferences(name).edit().putString(key, value).apply();
    }

    public static String loadString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void saveString(String key, String value) {
        putString(key, value);
    }

    public static void remove(String name, String key) {
        getSharedPreferences(name).edit().remove(key).apply();
    }

    // Numbers.

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static int getInteger(String name, String key) {
        return getSharedPreferences(name).getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putInt(String name, String key, int value) {
        getSharedPreferences(name).edit().putInt(key, value).apply();
    }

    public static void saveInt(String key, int value) {
        putInt(key, value);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static long getLong(String name, String key) {
        return getSharedPreferences(name).getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void putLong(String name, String key, long value) {
        getSharedPreferences(name).edit().putLong(key, value).apply();
    }
}
