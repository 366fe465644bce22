/*
 * Exposes a native engine to Java. Static methods reach process-wide native functions that create,
 * fetch and release the engine and install log and init callbacks, so they need no engine
 * instance. Instance work goes through the nested CppProxy, which forwards each call, together
 * with its stored native handle, to a matching private native method. The engine hands out
 * NestManager objects keyed by a long uid through createManager and getManager, and drops them
 * through releaseManager. Each instance call asserts that destroy has not yet run on that proxy.
 */
package com.dingtalk.nest.core;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.InitCallback;
import taurus.LogSink;
import taurus.ManagerConfig;
import taurus.NestLifecycle;
import taurus.UserContext;

public abstract class NestEngine {


    /**
     * Returns whatever the native createNestEngine yields; nothing is cached on the Java side, so
     * every call reaches native code again.
     */
    public static NestEngine createInstance() {
        return CppProxy.createNestEngine();
    }

    /**
     * Uses a separate native entry from createInstance; Java keeps no reference, so whether this
     * matches an earlier created engine is decided natively.
     */
    public static NestEngine getInstance() {
        return CppProxy.getNestEngine();
    }

    /**
     * Static, so a log sink can be installed before any engine exists; both arguments go to native
     * code unchanged.
     */
    public static void setLogHandler(NestLogLevel level, LogSink sink) {
        CppProxy.setLogHandler(level, sink);
    }

    /**
     * Works only through a static native call and does not touch any CppProxy a caller still
     * holds, nor its destroyed flag.
     */
    public static void releaseInstance() {
        CppProxy.releaseNestEngine();
    }

    public static void registerAsyncInitCallback(InitCallback callback) {
        CppProxy.registerAsyncInitCallback(callback);
    }

    public abstract void setPlatformThreadService(NestPlatformThreadService service);

    public abstract void setAppContext(ManagerConfig appContext);

    public abstract ManagerConfig getAppContext();

    public abstract void start(NestLifecycle lifecycle);

    public abstract NestManager createManager(long uid, UserContext userContext);

    public abstract NestManager getManager(long uid);

    public abstract void releaseManager(long uid);

    public abstract void onAppDidEnterBackground();

    public abstract void onAppWillEnterForeground();

    public abstract void onUserRegSucceed(long uid);

    public abstract void onUserOffline(long uid);

    /**
     * Wraps one native object identified by nativeRef and keeps no other Java state, so every
     * result comes straight from the private native method each override calls.
     */
    static final class CppProxy extends NestEngine {
        /**
         * Passed as the first argument of every native instance call; final and checked non-zero
         * in the constructor, so it is fixed and non-zero for the proxy's whole life.
         */
        private final long nativeRef;
        /**
         * Flipped once by destroy; read by the assertions and used to keep nativeDestroy from
         * running twice.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private and not called from Java here, so a proxy is only obtained from native code; a
         * zero handle throws a RuntimeException before the field is set.
         */
        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            } else {
                this.nativeRef = nativeRef;
            }
        }

        private native void nativeDestroy(long nativeRef);

        /**
         * getAndSet sets the flag atomically and returns its old value: the first caller sees
         * false and calls nativeDestroy, and any later call, from code or from finalize, sees true
         * and does nothing.
         */
        public void destroy() {
            boolean wasDestroyed = this.destroyed.getAndSet(true);
            if (!wasDestroyed) {
                this.nativeDestroy(this.nativeRef);
            }

        }

        /**
         * Lets the collector trigger nativeDestroy for a proxy that was never destroyed
         * explicitly; after an explicit destroy, this only finds the flag already set.
         */
        @Override
        protected void finalize() throws Throwable {
            this.destroy();
            super.finalize();
        }

        @Override
        public void setPlatformThreadService(NestPlatformThreadService service) {
            // The check runs only when assertions are enabled; without them the call reaches
            // native code with nativeRef even after destroy.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            this.setPlatformThreadServiceNative(this.nativeRef, service);
        }

        private native void setPlatformThreadServiceNative(long nativeRef, NestPlatformThreadService service);

        @Override
        public void setAppContext(ManagerConfig appContext) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            this.setAppContextNative(this.nativeRef, appContext);
        }

        private native void setAppContextNative(long nativeRef, ManagerConfig appContext);

        @Override
        public ManagerConfig getAppContext() {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return this.getAppContextNative(this.nativeRef);
        }

        private native ManagerConfig getAppContextNative(long nativeRef);

        @Override
        public void start(NestLifecycle lifecycle) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            this.startNative(this.nativeRef, lifecycle);
        }

        private native void startNative(long nativeRef, NestLifecycle lifecycle);

        @Override
        public NestManager createManager(long uid, UserContext userContext) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // The native counterpart is named createManagerForUserNative rather than
            // createManagerNative, so native code binding it must use that name.
            return this.createManagerForUserNative(this.nativeRef, uid, userContext);
        }

        private native NestManager createManagerForUserNative(long nativeRef, long uid, UserContext userContext);

        @Override
        public NestManager getManager(long uid) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // No Java-side map of managers exists, so the lookup by uid and the returned object
            // are entirely the native side's.
            return this.getManagerNative(this.nativeRef, uid);
        }

        private native NestManager getManagerNative(long nativeRef, long uid);

        @Override
        public void releaseManager(long uid) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            this.releaseManagerNative(this.nativeRef, uid);
        }

        private native void releaseManagerNative(long nativeRef, long uid);

        @Override
        public void onAppDidEnterBackground() {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            this.onAppDidEnterBackgroundNative(this.nativeRef);
        }

        private native void onAppDidEnterBackgroundNative(long nativeRef);

        @Override
        public void onAppWillEnterForeground() {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            this.onAppWillEnterForegroundNative(this.nativeRef);
        }

        private native void onAppWillEnterForegroundNative(long nativeRef);

        @Override
        public void onUserRegSucceed(long uid) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            this.onUserRegSucceedNative(this.nativeRef, uid);
        }

        private native void onUserRegSucceedNative(long nativeRef, long uid);

        @Override
        public void onUserOffline(long uid) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            this.onUserOfflineNative(this.nativeRef, uid);
        }

        private native void onUserOfflineNative(long nativeRef, long uid);

        /**
         * These static natives take no nativeRef; they back the outer class's static methods.
         */
        public static native void setLogHandler(NestLogLevel level, LogSink sink);

        public static native void registerAsyncInitCallback(InitCallback callback);

        public static native NestEngine createNestEngine();

        public static native NestEngine getNestEngine();

        public static native void releaseNestEngine();
    }
}
