/*
 * Native-backed callback that reports an HTTP outcome with the full exchange: onSuccess passes
 * both the HttpRequestOpen and HttpResponseOpen objects, onFailure passes an ErrorResult. Calls on
 * the proxy go straight to native code with its stored handle, and the proxy frees that handle at
 * most once through destroy or finalize.
 */
package com.dingtalk.aladdin.jni;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.ErrorResult;

public abstract class HttpInterfaceRequestCallbackOpen {

    /**
     * Unlike HttpInterfaceCallbackOpen, success here carries the request and response objects
     * themselves rather than only a body string.
     */
    public abstract void onSuccess(HttpRequestOpen request, HttpResponseOpen response);

    public abstract void onFailure(ErrorResult result);

    static final class CppProxy extends HttpInterfaceRequestCallbackOpen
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
            // Only the first caller of getAndSet sees false, so nativeDestroy cannot run twice
            // even if finalize races an explicit destroy.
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
        public void onSuccess(HttpRequestOpen request, HttpResponseOpen response)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            onSuccessNative(this.nativeRef, request, response);
        }
        private native void onSuccessNative(long _nativeRef, HttpRequestOpen request, HttpResponseOpen response);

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
