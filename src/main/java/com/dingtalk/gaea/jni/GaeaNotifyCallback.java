/*
 * Lets native code deliver notification models through a Java type. CppProxy wraps a native
 * handle, forwards onNotifyCallback to it, and frees the handle once through djinniPrivateDestroy
 * or finalize.
 */
package com.dingtalk.gaea.jni;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class GaeaNotifyCallback {
    public abstract void onNotifyCallback(GaeaNotifyModel gaeaNotifyModel);
    static final class CppProxy extends GaeaNotifyCallback
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        
        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected, so every proxy refers to a native object.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }
        
        public void djinniPrivateDestroy()
        {
            // The atomic flag makes the release happen at most once across explicit calls and
            // finalization.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            djinniPrivateDestroy();
            super.finalize();
        }
        
        @Override
        public void onNotifyCallback(GaeaNotifyModel gaeaNotifyModel)
        {
            onNotifyCallbackNative(this.nativeRef, gaeaNotifyModel);
        }
        private native void onNotifyCallbackNative(long _nativeRef, GaeaNotifyModel gaeaNotifyModel);
        
        private native void nativeDestroy(long nativeRef);
    }
}
