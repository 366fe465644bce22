/*
 * Log of the APM start-up adapter (ApmLaunchAdapter): one tagged info line per call.
 */
package taurus;

import android.util.Log;

public class ApmLog {

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
