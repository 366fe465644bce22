/*
 * Delivers a push payload to native code: onPush forwards the byte array and a ByteStreamListener,
 * together with the stored native handle, to a private native method.
 */
package com.dingtalk.nest.core_plugin;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.ByteStreamListener;

public abstract class NestPushListener {


    public abstract void onPush(byte[] data, ByteStreamListener listener);

    /**
     * Wraps one native listener by handle; the private constructor rejects zero, and destroy uses
     * getAndSet so nativeDestroy runs at most once.
     */
    static final class CppProxy extends NestPushListener {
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

        public void destroy() {
            boolean wasDestroyed = this.destroyed.getAndSet(true);
            if (!wasDestroyed) {
                this.nativeDestroy(this.nativeRef);
            }

        }

        @Override
        protected void finalize() throws Throwable {
            this.destroy();
            super.finalize();
        }

        @Override
        public void onPush(byte[] data, ByteStreamListener listener) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // The array reference and the listener go to native code as given; nothing on the Java
            // side copies the array or checks either argument for null.
            this.onPushNative(this.nativeRef, data, listener);
        }

        private native void onPushNative(long nativeRef, byte[] data, ByteStreamListener listener);
    }
}
