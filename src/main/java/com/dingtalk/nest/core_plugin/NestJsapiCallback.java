/*
 * Lets a caller report the outcome of a call to a native object. onSuccess passes a JsapiResult
 * and onFailure passes an int code with a message, each forwarded to native code along with the
 * stored handle.
 */
package com.dingtalk.nest.core_plugin;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.JsapiResult;

public abstract class NestJsapiCallback {


    public abstract void onFailure(int code, String message);

    public abstract void onSuccess(JsapiResult result);

    /**
     * Wraps one native callback object by its handle; a zero handle is rejected in the private
     * constructor.
     */
    static final class CppProxy extends NestJsapiCallback {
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
         * Uses getAndSet so nativeDestroy runs at most once, even if destroy and finalize both
         * reach it.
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
        public void onSuccess(JsapiResult result) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            this.onSuccessNative(this.nativeRef, result);
        }

        private native void onSuccessNative(long nativeRef, JsapiResult result);

        @Override
        public void onFailure(int code, String message) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // Code and message go to native code unchanged; nothing on the Java side checks the
            // message for null or the code for a range.
            this.onFailureNative(this.nativeRef, code, message);
        }

        private native void onFailureNative(long nativeRef, int code, String message);
    }
}
