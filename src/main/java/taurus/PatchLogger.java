/*
 * Logger of the instant patch flow: the parts of each call are joined into one line, written to
 * the Android log under "InstantPatch". init marks the start of a patch session in the log.
 */
package taurus;

import android.util.Log;

public class PatchLogger {

    private static final String TAG = "InstantPatch";

    public static void init() {
        Log.i(TAG, "patch processor init, pid=" + android.os.Process.myPid());
    }

    public static void log(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                sb.append(part);
            }
        }
        Log.i(TAG, sb.toString());
    }
}
