/*
 * Callback for the result of an audit RPC: success carries raw bytes, failure carries an
 * AuditError. CppProxy wraps a native object and forwards each callback to it together with its
 * handle. The handle is released at most once, through destroy or finalization, in the same way as
 * the audit manager's proxy.
 */
package com.alibaba.msgaudit;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.AuditError;

public abstract class AuditRpcListener {

    public abstract void onSuccess(byte[] data);

    public abstract void onFailure(AuditError auditError);

    static final class CppProxy extends AuditRpcListener {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            // A zero handle is refused at construction, so every proxy refers to a native object.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        public void destroy() {
            // Only the first caller gets false back from getAndSet, so nativeDestroy runs once
            // even when both destroy and finalize run.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws java.lang.Throwable {
            destroy();
            super.finalize();
        }

        @Override
        public void onSuccess(byte[] data) {
            // This assert is skipped unless JVM assertions are enabled.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            onSuccessNative(this.nativeRef, data);
        }
        private native void onSuccessNative(long _nativeRef, byte[] data);

        @Override
        public void onFailure(AuditError auditError) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            onFailureNative(this.nativeRef, auditError);
        }
        private native void onFailureNative(long _nativeRef, AuditError auditError);
    }
}
