/*
 * Wraps a native success/failure callback so Java code can report an HTTP outcome into native
 * code: onSuccess passes the body string, onFailure passes an ErrorResult, each forwarded with the
 * proxy's native handle. The proxy releases its native object once, on destroy or finalization,
 * and must not be called afterwards.
 */
package com.dingtalk.aladdin.jni;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.ErrorResult;

public abstract class HttpInterfaceCallbackOpen {

    public abstract void onSuccess(String body);

    public abstract void onFailure(ErrorResult result);

    static final class CppProxy extends HttpInterfaceCallbackOpen
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Zero handles are refused; proxies come from native code, since the constructor is
            // private and never called from Java here.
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
        public void onSuccess(String body)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            onSuccessNative(this.nativeRef, body);
        }
        private native void onSuccessNative(long _nativeRef, String body);

        @Override
        public void onFailure(ErrorResult result)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            onFailureNative(this.nativeRef, result);
        }
        private native void onFailureNative(long _nativeRef, ErrorResult result);

        private native void nativeDestroy(long nativeRef);
    }
}
