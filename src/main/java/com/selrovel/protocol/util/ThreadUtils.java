/*
 * Thread helpers of the LWP protocol library.
 */
package com.selrovel.protocol.util;

import android.os.Looper;

public class ThreadUtils {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
