/*
 * Reports the result of a request to a native listener. onSuccess forwards a ResponseData and
 * onFailure a RequestError, each together with the native handle held by the nested CppProxy.
 */
package com.dingtalk.nest.core_plugin;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.RequestError;
import taurus.ResponseData;

public abstract class NestRequestListener {


    public abstract void onSuccess(ResponseData response);

    public abstract void onFailure(RequestError error);

    /**
     * Wraps one native listener by handle; a zero handle is rejected in the private constructor.
     */
    static final class CppProxy extends NestRequestListener {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            } else {
                this.nativeRef = nativeRef;
            }
        }

        private native void nativeDestroy(long nativeRef);

        /**
         * The first call sees false from getAndSet and calls nativeDestroy; later calls from code
         * or finalize skip it.
         */
        public void destroy() {
            boolean wasDestroyed = this.destroyed.getAndSet(true);
            if (!wasDestroyed) {
                this.nativeDestroy(this.nativeRef);
            }

        }

        /**
         * Lets collection of the proxy trigger nativeDestroy when destroy was never called.
         */
        @Override
        protected void finalize() throws Throwable {
            this.destroy();
            super.finalize();
        }

        @Override
        public void onSuccess(ResponseData response) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // Nothing stops both onSuccess and onFailure, or repeated calls, from reaching native
            // code on the Java side; such rules are left to native code.
            this.onSuccessNative(this.nativeRef, response);
        }

        private native void onSuccessNative(long nativeRef, ResponseData response);

        @Override
        public void onFailure(RequestError error) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            this.onFailureNative(this.nativeRef, error);
        }

        private native void onFailureNative(long nativeRef, RequestError error);
    }
}
