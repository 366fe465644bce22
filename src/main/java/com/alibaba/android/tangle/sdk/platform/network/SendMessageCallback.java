/*
 * Reports how sending a message to the server ended, through onSuccess with a SendMessageResult or
 * onFailure with a SyncError2, alongside the SendMessageParams that was sent. CppProxy backs both
 * methods with native code, passing its nativeRef on every call. destroy and finalize share an
 * atomic flag, so the native object is released once at most.
 */
package com.alibaba.android.tangle.sdk.platform.network;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.SendMessageParams;
import taurus.SendMessageResult;
import taurus.SyncError2;

/** 
 * Send message to server.
 */
public abstract class SendMessageCallback {


    /**
     * success
     * @param request request
     * @param result result
     */
    abstract public void onSuccess(SendMessageParams request, SendMessageResult result);

    /**
     * failed
     * @param request request
     * @param error error
     */
    abstract public void onFailure(SendMessageParams request, SyncError2 error);

    /*package*/ static final class CppProxy extends SendMessageCallback
    {
        /**
         * Points at the native object that handles the forwarded results; it is final and
         * non-zero.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Rejects a zero handle before any native call can receive it.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            // Whichever of destroy or finalize comes first frees the native object, and the other
            // then finds the flag already set.
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public void onSuccess(SendMessageParams request,SendMessageResult result)
        {
            // The assertion only fires with assertions enabled; it does not stop a forward once
            // the object has been destroyed.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            onSuccessNative(this.nativeRef, request, result);
        }
        private native void onSuccessNative(long nativeRef, SendMessageParams request, SendMessageResult result);

        @Override
        public void onFailure(SendMessageParams request,SyncError2 error)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            onFailureNative(this.nativeRef, request, error);
        }
        private native void onFailureNative(long nativeRef, SendMessageParams request, SyncError2 error);

        private native void nativeDestroy(long nativeRef);
    }
}
