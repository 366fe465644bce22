/*
 * Listener that the nest engine registers on the user session: onUserChanged tells native code
 * that the signed-in user id changed from oldUid to newUid. Each call goes, with the stored native
 * handle, to a private native method.
 */
package com.dingtalk.nest.core_plugin;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NestUserListener {

    public abstract void onUserChanged(long oldUid, long newUid);

    static final class CppProxy extends NestUserListener {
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
        public void onUserChanged(long oldUid, long newUid) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            this.onUserChangedNative(this.nativeRef, oldUid, newUid);
        }

        private native void onUserChangedNative(long nativeRef, long oldUid, long newUid);
    }
}
