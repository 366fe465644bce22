/*
 * Static access to the app's main-thread Handler under the name that these callers use; every
 * accessor returns the one MainThreadHandler2, so anything posted through it runs on the main
 * thread.
 */
package taurus;

import android.os.Handler;

public class MainHandler {

    public static Handler getInstance() {
        return MainThreadHandler2.getInstance();
    }

    public static Handler getHandler() {
        return MainThreadHandler2.getInstance();
    }

    public static Handler get() {
        return MainThreadHandler2.getInstance();
    }

    public static Handler getMainHandler() {
        return MainThreadHandler2.getInstance();
    }
}
