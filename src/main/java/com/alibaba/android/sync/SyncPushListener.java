/*
 * Defines the callback for an incoming push, which carries a stream name, a sync id as raw bytes,
 * a device namespace, a data listener and a map of string parameters. CppProxy lets a native-side
 * implementation be invoked from Java: calling onRecvPush forwards all five arguments, after the
 * long handle, to a native method. destroy releases the handle once under an atomic flag, and
 * finalize calls destroy if the proxy is collected first.
 */
package com.alibaba.android.sync;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import taurus.ByteDataListener;

public abstract class SyncPushListener {

    public abstract void onRecvPush(
            String streamName,
            byte[] syncID,
            String deviceNamespace,
            ByteDataListener dataListener,
            HashMap<String, String> parameters);

    static final class CppProxy extends SyncPushListener
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        /**
         * The constructor is private, so ordinary Java callers cannot create a proxy; only this
         * class or native code can create one.
         */
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public void onRecvPush(String streamName, byte[] syncID, String deviceNamespace, ByteDataListener dataListener, HashMap<String, String> parameters)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            onRecvPushNative(this.nativeRef, streamName, syncID, deviceNamespace, dataListener, parameters);
        }

        private native void onRecvPushNative(long _nativeRef, String streamName, byte[] syncID, String deviceNamespace, ByteDataListener dataListener, HashMap<String, String> parameters);
    }
}
