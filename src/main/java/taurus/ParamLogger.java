/*
 * Logs the value that a configuration parameter resolved to, as "key=value", under the given tag
 * (or "ApmParam").
 */
package taurus;

import android.util.Log;

public class ParamLogger {

    private static final String TAG = "ApmParam";

    public static void log(String key, Object value) {
        log(TAG, key, value);
    }

    public static void log(String tag, String key, Object value) {
        Log.i(tag == null ? TAG : tag, key + "=" + value);
    }
}
