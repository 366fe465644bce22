/*
 * Defines a callback pair where success delivers the remote state as a byte array and failure
 * delivers a SyncError. CppProxy forwards each callback to a native method with the long handle
 * first, after asserting that destroy has not run. The handle and the destroyed flag are its only
 * state. destroy releases the handle once, with finalize as the fallback when the proxy is
 * collected.
 */
package com.alibaba.android.sync;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.SyncError;

public abstract class SyncRpcGetStateListener {
    public abstract void onSuccess(byte[] remoteState);

    public abstract void onFailure(SyncError errCode);

    static final class CppProxy extends SyncRpcGetStateListener

    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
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
        public void onSuccess(byte[] remoteState)
        {
            // The assertion is evaluated only with -ea. The byte array goes to native code as
            // given, with no Java-side null check before the call.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            onSuccessNative(this.nativeRef, remoteState);
        }

        private native void onSuccessNative(long _nativeRef, byte[] remoteState);

        @Override
        public void onFailure(SyncError errCode)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            onFailureNative(this.nativeRef, errCode);
        }

        private native void onFailureNative(long _nativeRef, SyncError errCode);
    }
}
