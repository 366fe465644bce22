/*
 * Forwards an RPC failure report into native code, handing over the response object alongside the
 * call error so both reach the native side in one call. A proxy is built by native code around a
 * nonzero handle, and destroy or finalize frees that native object at most once.
 */
package com.dingtalk.aladdin.jni;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.ErrorResult;

/**
 * Callback for client to report rpc call failed.
 */
public abstract class RpcContextFailureCallbackOpen {
    /**
     * mtop_response and call_error are passed through as given; the Java side neither checks nor
     * inspects them.
     */
    public abstract void onFailure(RpcResponseOpen mtop_response, ErrorResult call_error);

    static final class CppProxy extends RpcContextFailureCallbackOpen
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public void onFailure(RpcResponseOpen mtop_response, ErrorResult call_error)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            onFailureNative(this.nativeRef, mtop_response, call_error);
        }
        private native void onFailureNative(long _nativeRef, RpcResponseOpen mtop_response, ErrorResult call_error);

        private native void nativeDestroy(long nativeRef);
    }
}
