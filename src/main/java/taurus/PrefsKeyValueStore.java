/*
 * Implements KeyValueStore on a private SharedPreferences file named after the prefix, so prefix
 * lock becomes the file lock_pref.
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;

class PrefsKeyValueStore implements KeyValueStore {

    SharedPreferences prefs;

    PrefsKeyValueStore(Context context, String keyPrefix) {
        prefs = context.getSharedPreferences(keyPrefix + "_pref", Context.MODE_PRIVATE);
    }

    @Override
    public boolean put(String key, String value) {
        // apply updates memory at once and writes to disk asynchronously, so put always reports
        // true.
        prefs.edit().putString(key, value).apply();
        return true;
    }

    @Override
    public String get(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    @Override
    public void clear() {
        prefs.edit().clear().apply();
    }

    @Override
    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
