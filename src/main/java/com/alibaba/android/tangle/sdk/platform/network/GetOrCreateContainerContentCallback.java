/*
 * Reports the result of getting a container's latest content, where the request also covers
 * creating the container first if needed. The result arrives through onSuccess with a
 * GetOrCreateContainerContentResult or onFailure with a SyncError2, and each carries the request.
 * CppProxy wires both methods to native functions through its nativeRef. Its destroy is guarded so
 * that the native object is released no more than once.
 */
package com.alibaba.android.tangle.sdk.platform.network;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.GetOrCreateContainerContentParams;
import taurus.GetOrCreateContainerContentResult;
import taurus.SyncError2;

/** 
 * Get the latest content of container, if the container does not exist, create it.
 */
public abstract class GetOrCreateContainerContentCallback {


    /**
     * success
     * @param request request
     * @param result result
     */
    abstract public void onSuccess(GetOrCreateContainerContentParams request, GetOrCreateContainerContentResult result);

    /**
     * failed
     * @param request request
     * @param error error
     */
    abstract public void onFailure(GetOrCreateContainerContentParams request, SyncError2 error);

    /*package*/ static final class CppProxy extends GetOrCreateContainerContentCallback
    {
        /**
         * Non-zero handle of the native object that receives the forwarded callbacks.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Zero is refused up front so that the handle can always be passed to native code.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            // Only the caller that changes the flag from false to true frees the native object;
            // every later caller does nothing.
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            // The superclass finalizer runs after the native object has been released, even if
            // destroy was called earlier.
            super.finalize();
        }

        @Override
        public void onSuccess(GetOrCreateContainerContentParams request,GetOrCreateContainerContentResult result)
        {
            // Checked only under enabled assertions; the request and result are then handed to
            // native code as they are.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            onSuccessNative(this.nativeRef, request, result);
        }
        private native void onSuccessNative(long nativeRef, GetOrCreateContainerContentParams request, GetOrCreateContainerContentResult result);

        @Override
        public void onFailure(GetOrCreateContainerContentParams request,SyncError2 error)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            onFailureNative(this.nativeRef, request, error);
        }
        private native void onFailureNative(long nativeRef, GetOrCreateContainerContentParams request, SyncError2 error);

        private native void nativeDestroy(long nativeRef);
    }
}
