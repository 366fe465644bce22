/*
 * Wraps one lazily loaded SharedPreferences file behind a shared instance. Callers must pass a
 * Context through setContext first. Until then getPreferences returns null, and every typed getter
 * and putter falls back to a fixed value or does nothing. getPreferences loads and caches the
 * file, and all writes go through applyEditor. getDecryptedString and clearTokens read the cached
 * field directly, so they only act after another call has loaded it.
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.doraemon.utils.PrefUtils;

public class PreferenceStore4 {
    public static PreferenceStore4 instance;
    public Context context;
    public SharedPreferences preferences = null;

    public static synchronized PreferenceStore4 getInstance() {
        if (instance == null) {
            instance = new PreferenceStore4();
        }
        return instance;
    }

    /**
     * A new context does not drop preferences that are already cached. Only a null context clears
     * them, on the next getPreferences call.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * apply updates memory at once and writes to disk in the background, so the put methods return
     * without waiting for storage.
     */
    public void applyEditor(SharedPreferences.Editor editor) {
        editor.apply();
    }

    public void putInt(String key, int value) {
        if (getPreferences() == null) {
            return;
        }
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(key, value);
        applyEditor(editor);
    }

    public void putLong(String key, long value) {
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return;
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        applyEditor(editor);
    }

    /**
     * Unlike the other putters, this one ignores an empty key or a null value rather than writing
     * it.
     */
    public void putString(String key, String value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return;
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        applyEditor(editor);
    }

    /**
     * 做了兼容处理的putBoolean
     */
    public void putBoolean(String key, boolean value) {
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return;
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        applyEditor(editor);
    }

    /**
     * 做了兼容处理的getInt
     */
    public int getInt(String key, int defaultValue) {
        // Returns 0, not defaultValue, when no preferences are loaded; getLong below does the
        // same.
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return 0;
        }
        return pref.getInt(key, defaultValue);
    }

    /**
     * 做了兼容处理的getLong
     */
    public long getLong(String key, long defaultValue) {
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return 0;
        }
        return pref.getLong(key, defaultValue);
    }

    public SharedPreferences getPreferences() {
        if (context == null) {
            preferences = null;
        } else {
            if (preferences != null) {
                return preferences;
            }
            // The file name is the package name plus a suffix, so "com.example" gives
            // "com.example_preferences".
            String prefName = context.getPackageName() + "_preferences";
            preferences = PrefUtils.getSharedPreferences(prefName);
        }
        return preferences;
    }

    /**
     * @param defaultValue The value to return if this preference does not exist.
     */
    public String getString(String key, String defaultValue) {
        // With no preferences loaded, returns an empty string instead of defaultValue.
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return "";
        }
        return pref.getString(key, defaultValue);
    }

    public String getDecryptedString(String key){
        if (preferences == null){
            return null;
        }
        // A missing key passes null to SecurityDataCrypto.decrypt. Any exception while reading or
        // decrypting yields null.
        try {
            String pref = preferences.getString(key, null);
            return SecurityDataCrypto.decrypt(pref);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences pref = getPreferences();
        // Returns false when no preferences are loaded, so a caller's default of true is not
        // honoured in that state.
        if (pref == null) {
            return false;
        }
        return pref.getBoolean(key, defaultValue);
    }

    public void clearTokens() {
        if (preferences == null) {
            return;
        }
        // Removes only these two keys in one edit, and ignores any failure.
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("tempToken");
            editor.remove("kickMsg");
            editor.apply();
        } catch (Exception e) {

        }


    }
}
