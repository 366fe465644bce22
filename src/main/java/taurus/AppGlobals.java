/*
 * The application and its debug state for code outside the app's start (launch tasks, IM RPC,
 * chat settings); the values are AppContext2's.
 */
package taurus;

import android.app.Application;

public final class AppGlobals {
    private AppGlobals() {
    }

    public static Application getApplication() {
        return AppContext2.getApplication();
    }

    public static Application getContext() {
        return AppContext2.getApplication();
    }

    public static boolean isDebug() {
        return AppContext2.isDebug();
    }
}
