/*
 * Completion handle that the nest engine passes to the async init callback: the Java side reports
 * with onSucceed or onFailed whether it could set the engine up. Each call goes, with the stored
 * native handle, to a private native method.
 */
package com.dingtalk.nest.core;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NestAsyncInitComplete {

    public abstract void onSucceed();

    public abstract void onFailed(NestError error);

    static final class CppProxy extends NestAsyncInitComplete {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        public void destroy() {
            if (!this.destroyed.getAndSet(true)) {
                this.nativeDestroy(this.nativeRef);
            }
        }

        @Override
        protected void finalize() throws Throwable {
            this.destroy();
            super.finalize();
        }

        @Override
        public void onSucceed() {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            this.onSucceedNative(this.nativeRef);
        }

        private native void onSucceedNative(long nativeRef);

        @Override
        public void onFailed(NestError error) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            this.onFailedNative(this.nativeRef, error);
        }

        private native void onFailedNative(long nativeRef, NestError error);
    }
}
