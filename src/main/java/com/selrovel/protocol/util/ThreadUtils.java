/*
 * Thread helpers of the LWP protocol library.
 */
package com.selrovel.protocol.util;

import taurus.ThreadUtil;

public class ThreadUtils {

    /** The same test as taurus.ThreadUtil.isMainThread. */
    public static boolean isMainThread() {
        return ThreadUtil.INSTANCE.isMainThread();
    }
}
