/*
 * Static access to the app's default SharedPreferences, with or without a Context at hand (without
 * one, the application context that ServiceLocator2 holds is used). The "user" methods keep the
 * values of the signed-in user in a preference file of their own, the domain methods count the
 * stored items of one web domain, and the red-dot methods remember which red dots were read.
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

public class PreferenceStore {

    private static final String USER_PREFS = "user_preferences";
    private static final String DOMAIN_SIZE_PREFIX = "domain_size_";

    private static Context appContext() {
        return ServiceLocator2.getApplication();
    }

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return getPreferences(context);
    }

    public static SharedPreferences getPreferences() {
        return getPreferences(appContext());
    }

    private static SharedPreferences userPreferences() {
        return appContext().getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
    }

    // ---- with a Context ----

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return getPreferences(context).getFloat(key, defValue);
    }

    /** A string never stored reads as empty, as the callers parse or split what they read. */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void removeKey(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }

    /** Length of the string stored under the key, 0 when there is none. */
    public static int getValueLength(Context context, String key) {
        String value = getString(context, key, null);
        return value == null ? 0 : value.length();
    }

    public static int getDomainSize(Context context, String host) {
        return getInt(context, DOMAIN_SIZE_PREFIX + host, 0);
    }

    public static void setDomainSize(Context context, String host, int size) {
        putInt(context, DOMAIN_SIZE_PREFIX + host, size);
    }

    public static boolean isReddotRead(Context context, String reddotKey) {
        return getBoolean(context, reddotKey, false);
    }

    // ---- with the application context ----

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    public static long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static String get(String key) {
        return getString(key, null);
    }

    public static String get(String key, String defValue) {
        return getString(key, defValue);
    }

    /** A null value is ignored, so a stored value is never cleared through put. */
    public static void put(String key, String value) {
        if (value != null) {
            putString(key, value);
        }
    }

    public static void put(String key, int value) {
        putInt(key, value);
    }

    public static void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }

    public static void removeKey(String key) {
        remove(key);
    }

    public static void saveStringSet(String key, Set<String> values) {
        getPreferences().edit().putStringSet(key, values == null ? null : new HashSet<String>(values)).apply();
    }

    /** Adds the stored strings to the given set and returns it. */
    public static Set<String> loadStringSet(String key, Set<String> into) {
        Set<String> stored = getPreferences().getStringSet(key, null);
        if (stored != null && into != null) {
            into.addAll(stored);
        }
        return into;
    }

    // ---- values of the signed-in user ----

    public static boolean getUserBoolean(String key, boolean defValue) {
        return userPreferences().getBoolean(key, defValue);
    }

    public static void setUserBoolean(String key, boolean value) {
        userPreferences().edit().putBoolean(key, value).apply();
    }

    public static int getUserInt(String key, int defValue) {
        return userPreferences().getInt(key, defValue);
    }

    public static void setUserInt(String key, int value) {
        userPreferences().edit().putInt(key, value).apply();
    }

    public static String getUserString(String key, String defValue) {
        return userPreferences().getString(key, defValue);
    }

    public static void setUserString(String key, String value) {
        userPreferences().edit().putString(key, value).apply();
    }
}
