/*
 * Preference access of the contact, notification and web code, with or without a Context; the
 * same store as PreferenceStore.
 */
package taurus;

import android.content.Context;

public class PreferenceUtils {

    public static boolean getBoolean(String key, boolean defValue) {
        return PreferenceStore.getBoolean(key, defValue);
    }

    public static boolean getBoolean(Context context, String key) {
        return PreferenceStore.getBoolean(context, key, false);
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

    public static int getInt(Context context, String key, int defValue) {
        return PreferenceStore.getInt(context, key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        PreferenceStore.putInt(context, key, value);
    }

    public static float getFloat(Context context, String key, float defValue) {
        return PreferenceStore.getFloat(context, key, defValue);
    }

    public static String getString(String key) {
        return PreferenceStore.getString(key);
    }

    public static void putString(String key, String value) {
        PreferenceStore.putString(key, value);
    }
}
