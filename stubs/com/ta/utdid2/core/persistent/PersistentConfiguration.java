/*
 * Stand-in for the maker's UT device-id SDK (served by no registry here): keeps the device id of
 * this install in the app's private preferences.
 */
package com.ta.utdid2.core.persistent;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PersistentConfiguration {

    private final SharedPreferences prefs;

    public PersistentConfiguration(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ut_device_id", Context.MODE_PRIVATE);
    }

    /** The id of this install, made once. */
    public synchronized String getOrCreateId() {
        String id = prefs.getString("utdid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("utdid", id).apply();
        }
        return id;
    }
}
