/*
 * Stand-in for the security-guard sandbox SDK (sxsgsdk), a device-management engine that no
 * registry serves: the log of its compile-time-only classes.
 */
package sxsgsdk;

import android.util.Log;

public final class ih {
    private ih() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
