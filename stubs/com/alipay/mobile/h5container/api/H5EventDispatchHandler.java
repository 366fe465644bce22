/*
 * Stand-in for H5EventDispatchHandler of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.h5container.api;

import android.os.Handler;
import android.os.HandlerThread;

public class H5EventDispatchHandler {
    private static Handler sAsyncHandler;

    /** One shared background thread on which asynchronous JS API events are handled. */
    public static synchronized Handler getAsyncHandler() {
        if (sAsyncHandler == null) {
            HandlerThread thread = new HandlerThread("H5EventDispatchHandler-async");
            thread.start();
            sAsyncHandler = new Handler(thread.getLooper());
        }
        return sAsyncHandler;
    }
}
