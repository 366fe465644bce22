/*
 * Guards the IPC broadcasts between the app's processes: the signature permission a sender must
 * hold (named after the app's package, so each app has its own), and the check that drops a
 * broadcast sent from another application's uid.
 */
package com.selrovel.protocol.multiprocess;

import android.content.Context;

public final class IpcPermission {

    private IpcPermission() {
    }

    public static String getPermission(Context context) {
        return context.getPackageName() + ".permission.LWP_IPC";
    }

    /**
     * True when uid is set (above 0) and is not this application's uid.
     */
    public static boolean isOtherApp(Context context, int uid) {
        if (uid <= 0 || context == null) {
            return false;
        }
        return uid != context.getApplicationInfo().uid;
    }
}
