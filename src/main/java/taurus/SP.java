/*
 * Preference access of the meeting settings (layout mode, mirroring); the same store as
 * PreferenceStore.
 */
package taurus;

public class SP {

    public static boolean getBoolean(String key, boolean defValue) {
        return PreferenceStore.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        PreferenceStore.putBoolean(key, value);
    }

    public static int getInt(String key, int defValue) {
        return PreferenceStore.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        PreferenceStore.putInt(key, value);
    }

    public static void remove(String key) {
        PreferenceStore.remove(key);
    }
}
