/*
 * Reports the outcome of fetching a container's content, through onSuccess with a
 * GetContainerContentResult or onFailure with a SyncError2, and both receive the original request.
 * CppProxy implements the two methods by passing them to native code along with its nativeRef
 * handle. Its destroy method and finalizer share an atomic flag, so the native object behind the
 * proxy is freed once at most.
 */
package com.alibaba.android.tangle.sdk.platform.network;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.GetContainerContentParams;
import taurus.GetContainerContentResult;
import taurus.SyncError2;

/** 
 * Get the container content.
 */
public abstract class GetContainerContentCallback {


    /**
     * success
     * @param request request
     * @param result result
     */
    abstract public void onSuccess(GetContainerContentParams request, GetContainerContentResult result);

    /**
     * failed
     * @param request request
     * @param error error
     */
    abstract public void onFailure(GetContainerContentParams request, SyncError2 error);

    /*package*/ static final class CppProxy extends GetContainerContentCallback
    {
        /**
         * Opaque native handle passed as the first argument of every native call this proxy makes.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Construction fails with a RuntimeException for a zero handle, so every live proxy
            // holds a non-zero one.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            // If destroy runs twice, for example once explicitly and once from finalize, the
            // second call sees true and skips nativeDestroy.
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public void onSuccess(GetContainerContentParams request,GetContainerContentResult result)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            onSuccessNative(this.nativeRef, request, result);
        }
        private native void onSuccessNative(long nativeRef, GetContainerContentParams request, GetContainerContentResult result);

        @Override
        public void onFailure(GetContainerContentParams request,SyncError2 error)
        {
            // The failure path is guarded the same way as the success path: an assertion, then a
            // direct native forward.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            onFailureNative(this.nativeRef, request, error);
        }
        private native void onFailureNative(long nativeRef, GetContainerContentParams request, SyncError2 error);

        private native void nativeDestroy(long nativeRef);
    }
}
