/*
 * Lets Java deliver a NotifyInfo to a native listener: onNotify forwards its argument with the
 * proxy's native handle. The proxy is created by native code and releases its native object once,
 * on destroy or finalization.
 */
package com.dingtalk.aladdin.jni;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.NotifyInfo;

public abstract class NotifyCallbackOpen {

    public abstract void onNotify(NotifyInfo network_info);

    static final class CppProxy extends NotifyCallbackOpen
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
        public void onNotify(NotifyInfo network_info)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // The native method is named onNotifyCallbackNative rather than onNotifyNative; the
            // native binding depends on this exact name.
            onNotifyCallbackNative(this.nativeRef, network_info);
        }
        private native void onNotifyCallbackNative(long _nativeRef, NotifyInfo network_info);

        private native void nativeDestroy(long nativeRef);
    }
}
