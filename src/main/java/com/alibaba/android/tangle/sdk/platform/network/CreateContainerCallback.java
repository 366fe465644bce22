/*
 * Reports how creating a container ended, through onSuccess with a CreateContainerResult or
 * onFailure with a SyncError2, each paired with the request that was sent. The nested CppProxy
 * forwards both calls to native methods together with its stored nativeRef. It releases the native
 * object through nativeDestroy exactly once, on whichever of destroy or finalize happens first.
 */
package com.alibaba.android.tangle.sdk.platform.network;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.CreateContainerParams;
import taurus.CreateContainerResult;
import taurus.SyncError2;

/** 
 * Create container
 */
public abstract class CreateContainerCallback {


    /**
     * success
     * @param request request
     * @param result result
     */
    abstract public void onSuccess(CreateContainerParams request, CreateContainerResult result);

    /**
     * failed
     * @param request request
     * @param error error
     */
    abstract public void onFailure(CreateContainerParams request, SyncError2 error);

    /*package*/ static final class CppProxy extends CreateContainerCallback
    {
        private final long nativeRef;
        /**
         * Starts false and becomes true once, when the native object has been released.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Guards against a zero handle, which would make every later native call meaningless.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            // Releasing here covers proxies that were never destroyed explicitly; after an
            // explicit destroy the flag makes this a no-op.
            destroy();
            super.finalize();
        }

        @Override
        public void onSuccess(CreateContainerParams request,CreateContainerResult result)
        {
            // The guard depends on the JVM running with assertions enabled; without them, nothing
            // stops use after destroy.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            onSuccessNative(this.nativeRef, request, result);
        }
        private native void onSuccessNative(long nativeRef, CreateContainerParams request, CreateContainerResult result);

        @Override
        public void onFailure(CreateContainerParams request,SyncError2 error)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            onFailureNative(this.nativeRef, request, error);
        }
        private native void onFailureNative(long nativeRef, CreateContainerParams request, SyncError2 error);

        private native void nativeDestroy(long nativeRef);
    }
}
