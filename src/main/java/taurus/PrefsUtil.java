/*
 * Preference access of the user settings, with or without a Context; the same store as
 * PreferenceStore.
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceStore.getSharedPreferences(context);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return PreferenceStore.getBoolean(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceStore.getBoolean(context, key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        PreferenceStore.putBoolean(key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceStore.putBoolean(context, key, value);
    }

    public static int getInt(String key, int defValue) {
        return PreferenceStore.getInt(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return PreferenceStore.getInt(context, key, defValue);
    }

    public static void putInt(String key, int value) {
        PreferenceStore.putInt(key, value);
    }

    public static void putInt(Context context, String key, int value) {
        PreferenceStore.putInt(context, key, value);
    }
}
