/*
 * Gives Java access to a native manager. The nested CppProxy holds a native handle and forwards
 * each call to a private native method along with that handle. getUid and getUserContext read
 * values back from the native side, while setUTService and setGrayService pass Java objects to it.
 */
package com.dingtalk.nest.core;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.NestService2;
import taurus.AnalyticsSink;
import taurus.UserContext;

public abstract class NestManager {


    public abstract void setUTService(AnalyticsSink utService);

    public abstract long getUid();

    public abstract void setGrayService(NestService2 grayService);

    public abstract UserContext getUserContext();

    /**
     * Holds only the native handle and a destroyed flag, so every getter returns what native code
     * reports at that moment.
     */
    static final class CppProxy extends NestManager {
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
         * The first call sees false from getAndSet and calls nativeDestroy; repeated or racing
         * calls see true and skip it.
         */
        public void destroy() {
            boolean wasDestroyed = this.destroyed.getAndSet(true);
            if (!wasDestroyed) {
                this.nativeDestroy(this.nativeRef);
            }

        }

        /**
         * Lets collection of the proxy reach nativeDestroy even when destroy was never called,
         * while the flag keeps it to a single call.
         */
        @Override
        protected void finalize() throws Throwable {
            this.destroy();
            super.finalize();
        }

        @Override
        public void setUTService(AnalyticsSink utService) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            this.setUTServiceNative(this.nativeRef, utService);
        }

        private native void setUTServiceNative(long nativeRef, AnalyticsSink utService);

        @Override
        public long getUid() {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // The native method is spelled getUIDNative, so native code binding it must match that
            // casing rather than the Java method name.
            return this.getUIDNative(this.nativeRef);
        }

        private native long getUIDNative(long nativeRef);

        @Override
        public void setGrayService(NestService2 grayService) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            this.setGrayServiceNative(this.nativeRef, grayService);
        }

        private native void setGrayServiceNative(long nativeRef, NestService2 grayService);

        @Override
        public UserContext getUserContext() {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return this.getUserContextNative(this.nativeRef);
        }

        private native UserContext getUserContextNative(long nativeRef);
    }
}
