/*
 * Reports a message send's outcome with the same parameter and result types as
 * SendMessageCallback, but SendMessageCallbackX is a separate class, so neither can stand in for
 * the other. CppProxy forwards onSuccess and onFailure to native methods along with its nativeRef.
 * It frees the native peer once, through destroy or finalize.
 */
package com.alibaba.android.tangle.sdk.platform.network;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.SendMessageParams;
import taurus.SendMessageResult;
import taurus.SyncError2;

/** 
 * Send message callback.
 */
public abstract class SendMessageCallbackX {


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

    /*package*/ static final class CppProxy extends SendMessageCallbackX
    {
        /**
         * Handle of the native peer; every forwarding method passes it as the first argument.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Only a non-zero handle is accepted; zero raises a RuntimeException.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            // getAndSet returns the old value, so only the first call sees false and goes on to
            // nativeDestroy.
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
            // This check relies on assertions being enabled at runtime; otherwise it is skipped.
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
