/*
 * Stand-in for the maker's UT device-id SDK: the device id (utdid) of this install.
 */
package com.ta.utdid2.device;

import android.content.Context;

import com.ta.utdid2.core.persistent.PersistentConfiguration;

public class UTUtdid {

    private static volatile UTUtdid instance;

    private final PersistentConfiguration store;

    private UTUtdid(Context context) {
        store = new PersistentConfiguration(context);
    }

    public static UTUtdid instance(Context context) {
        if (instance == null) {
            synchronized (UTUtdid.class) {
                if (instance == null) {
                    instance = new UTUtdid(context);
                }
            }
        }
        return instance;
    }

    public String getValue() {
        return store.getOrCreateId();
    }
}
