/*
 * Defines a success/failure callback pair that carries no result payload, only a SyncError on
 * failure. CppProxy forwards each callback, with its long handle first, to a native method after
 * asserting that destroy has not run. destroy flips an atomic flag, so the native release happens
 * once whether it is triggered directly or by finalize.
 */
package com.alibaba.android.sync;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.SyncError;

public abstract class SyncRpcAckDiffListener {
    public abstract void onSuccess();

    public abstract void onFailure(SyncError errCode);

    static final class CppProxy extends SyncRpcAckDiffListener
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private CppProxy(long nativeRef)
        {
            // A zero handle is refused, so every forwarding call below receives a non-zero
            // reference.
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
        public void onSuccess()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            onSuccessNative(this.nativeRef);
        }

        private native void onSuccessNative(long _nativeRef);

        @Override
        public void onFailure(SyncError errCode)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            onFailureNative(this.nativeRef, errCode);
        }

        private native void onFailureNative(long _nativeRef, SyncError errCode);
    }
}
