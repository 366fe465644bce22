/*
 * Defines a callback pair where success delivers a diffs byte array and failure delivers a
 * SyncError. CppProxy passes either callback and its argument, preceded by the long handle, to a
 * native method. The handle is fixed at construction and released at most once by destroy, which
 * finalize also calls.
 */
package com.alibaba.android.sync;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.SyncError;

public abstract class SyncRpcGetDiffListener {
    public abstract void onSuccess(byte[]diffs);

    public abstract void onFailure(SyncError errCode);

    static final class CppProxy extends SyncRpcGetDiffListener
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
            // getAndSet makes the check and the mark one atomic step, so concurrent destroy and
            // finalize calls release the handle only once.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public void onSuccess(byte[] diffs)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            onSuccessNative(this.nativeRef, diffs);
        }

        private native void onSuccessNative(long _nativeRef, byte[] diffs);

        @Override
        public void onFailure(SyncError errCode)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            onFailureNative(this.nativeRef, errCode);
        }

        private native void onFailureNative(long _nativeRef, SyncError errCode);
    }
}
