/*
 * Passes incoming sync requests to native code. The two static entry points hand a request and its
 * result callback to static native methods on CppProxy, and those methods need no nativeRef.
 * CppProxy also holds a native handle that it releases only once, just like the callback proxies.
 */
package com.alibaba.android.tangle.sdk.platform.network;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.SyncRequest;
import taurus.SyncResultCallback;
import taurus.TooLongSyncRequest;
import taurus.TooLongSyncResultCallback;

/** 
 * Implement sync.
 */
public abstract class SyncHandler {

    // Forwards the received message to the native handler.
    public static void receiveMessage(SyncRequest request, SyncResultCallback callback)
    {
         CppProxy.onReceiveMessage(request, callback);
    }

    /**
     * Same forwarding as receiveMessage, but for TooLongSyncRequest, which goes to
     * onReceiveMessageToolong2 with its own callback type.
     */
    public static void receiveMessageTooLong2(TooLongSyncRequest request, TooLongSyncResultCallback callback)
    {
         CppProxy.onReceiveMessageToolong2(request, callback);
    }
    /*package*/ static final class CppProxy extends SyncHandler
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            // getAndSet makes the release run once even if destroy and finalize race.
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        public static native void onReceiveMessage(SyncRequest request,SyncResultCallback callback);

        public static native void onReceiveMessageToolong2(TooLongSyncRequest request,TooLongSyncResultCallback callback);

        private native void nativeDestroy(long nativeRef);
    }
}
