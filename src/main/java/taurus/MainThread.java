/*
 * The main (UI) thread under the name these callers use: post runs a task there through the app's
 * one main-thread Handler, which getHandler hands out.
 */
package taurus;

import android.os.Handler;

public class MainThread {

    public static Handler getHandler() {
        return MainThreadHandler2.getInstance();
    }

    public static void post(Runnable runnable) {
        MainThreadHandler2.getInstance().post(runnable);
    }
}
