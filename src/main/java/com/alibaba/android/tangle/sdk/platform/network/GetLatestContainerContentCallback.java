/*
 * Reports how a request for a container's latest content ended. onSuccess receives a
 * GetLatestContainerContentResult and onFailure receives a SyncError2, and both also get the
 * request. CppProxy is the concrete form backed by native code. It forwards each outcome with its
 * nativeRef and frees the native side only once, either through destroy or when finalize runs.
 */
package com.alibaba.android.tangle.sdk.platform.network;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.GetLatestContainerContentParams;
import taurus.GetLatestContainerContentResult;
import taurus.SyncError2;

/** 
 * Get the latest content of container.
 */
public abstract class GetLatestContainerContentCallback {


    /**
     * success
     * @param request request
     * @param result result
     */
    abstract public void onSuccess(GetLatestContainerContentParams request, GetLatestContainerContentResult result);

    /**
     * failed
     * @param request request
     * @param error error
     */
    abstract public void onFailure(GetLatestContainerContentParams request, SyncError2 error);

    /*package*/ static final class CppProxy extends GetLatestContainerContentCallback
    {
        /**
         * Identifies the native peer; it is final, so one proxy always talks to the same native
         * object.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A handle of zero throws here, before the field is assigned.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            // The atomic swap makes destroy idempotent and race-free when destroy and finalize run
            // on different threads.
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public void onSuccess(GetLatestContainerContentParams request,GetLatestContainerContentResult result)
        {
            // The destroyed check is an assertion, so it is skipped unless assertions are turned
            // on.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            onSuccessNative(this.nativeRef, request, result);
        }
        private native void onSuccessNative(long nativeRef, GetLatestContainerContentParams request, GetLatestContainerContentResult result);

        @Override
        public void onFailure(GetLatestContainerContentParams request,SyncError2 error)
        {
            // Same guard-and-forward pattern as onSuccess, passing the SyncError2 unchanged to
            // native code.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            onFailureNative(this.nativeRef, request, error);
        }
        private native void onFailureNative(long nativeRef, GetLatestContainerContentParams request, SyncError2 error);

        private native void nativeDestroy(long nativeRef);
    }
}
