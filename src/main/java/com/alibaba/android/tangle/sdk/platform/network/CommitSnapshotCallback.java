/*
 * Reports how a snapshot commit ended, through onSuccess with a CommitSnapshotResult or onFailure
 * with a SyncError2, and each carries the original request. CppProxy is the Java side of a native
 * callback object. Each call passes its nativeRef to a matching native method. Calling destroy
 * directly or through finalize frees that native object at most once.
 */
package com.alibaba.android.tangle.sdk.platform.network;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.CommitSnapshotParams;
import taurus.CommitSnapshotResult;
import taurus.SyncError2;

/** 
 * Add a snapshot into the container.
 */
public abstract class CommitSnapshotCallback {


    /**
     * success
     * @param request request
     * @param result result
     */
    abstract public void onSuccess(CommitSnapshotParams request, CommitSnapshotResult result);

    /**
     * failed
     * @param request request
     * @param error error
     */
    abstract public void onFailure(CommitSnapshotParams request, SyncError2 error);

    /*package*/ static final class CppProxy extends CommitSnapshotCallback
    {
        /**
         * Handle to the native callback object, set once in the constructor and never zero.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected at once, so no proxy can exist that points at nothing.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            // getAndSet flips the flag atomically, so only the first destroy call, whether
            // explicit or from finalize, reaches nativeDestroy.
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public void onSuccess(CommitSnapshotParams request,CommitSnapshotResult result)
        {
            // This check runs only when the JVM has assertions enabled; otherwise the call is
            // forwarded whatever the flag says.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            onSuccessNative(this.nativeRef, request, result);
        }
        private native void onSuccessNative(long nativeRef, CommitSnapshotParams request, CommitSnapshotResult result);

        @Override
        public void onFailure(CommitSnapshotParams request,SyncError2 error)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            onFailureNative(this.nativeRef, request, error);
        }
        private native void onFailureNative(long nativeRef, CommitSnapshotParams request, SyncError2 error);

        private native void nativeDestroy(long nativeRef);
    }
}
