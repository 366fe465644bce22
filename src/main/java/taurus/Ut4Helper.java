/*
 * Sets up UT4 "aplus" page tracking once per process under the given tracker name ("ut4aplus_dd"
 * from the runtime); later calls are ignored. The UT analytics SDK itself is a stand-in here
 * (stubs/com/ut), so the set-up is only logged and nothing is sent.
 */
package taurus;

import android.app.Application;
import android.util.Log;

public class Ut4Helper {
    private static final String TAG = "Ut4Helper";
    private static boolean sInited;

    private Ut4Helper() {
    }

    public static synchronized void init(Application application, String trackerName) {
        if (sInited || application == null) {
            return;
        }
        sInited = true;
        Log.i(TAG, "UT4 aplus tracking set up: " + trackerName);
    }
}
