/*
 * Warms batches of config switches before they are read: preload takes parallel arrays (modules[i]
 * is the module of keys[i]) and reads each key once through the Gaea config, registering it, so
 * that later lookups find it loaded.
 */
package taurus;

import android.util.Log;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;

public class SwitchPreloader {

    private static final String TAG = "SwitchPreloader";

    private static final SwitchPreloader INSTANCE = new SwitchPreloader();

    public static SwitchPreloader getInstance() {
        return INSTANCE;
    }

    public void preload(String[] modules, String[] keys) {
        if (modules == null || keys == null) {
            return;
        }
        GaeaConfigInterface config = GaeaConfigInterface.getInstance();
        for (int i = 0; i < keys.length && i < modules.length; i++) {
            try {
                config.getStringValue(modules[i], keys[i], "", true);
            } catch (Throwable t) {
                Log.w(TAG, "preload " + modules[i] + "." + keys[i] + " failed", t);
            }
        }
    }
}
