/*
 * Exposes a device-level sync manager to Java as an abstract API whose shown implementation,
 * CppProxy, does no work of its own. Each instance method forwards to a private native method,
 * passing the long handle held in nativeRef as the first argument. The two static helpers need no
 * instance and call static natives directly. The handle and the destroyed flag are the only
 * Java-side state. destroy releases the handle at most once, and finalize calls destroy as a
 * fallback when the object is collected without it.
 */
package com.alibaba.android.sync;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import taurus.EventTracker2;
import taurus.SyncChannel;
import taurus.SyncDataReceiver;
import taurus.SyncDevicePreference;
import taurus.SyncError;
import taurus.SyncErrorListener;
import taurus.SyncLogListener;

public abstract class SyncDeviceManager {

    /**
     * Static entry point that hands all four arguments straight to the native factory. No
     * Java-side checking happens here, so the manager returned is whatever the native call
     * produces.
     */
    public static SyncDeviceManager createManager2(SyncDevicePreference devicePreference, SyncChannel backend, EventTracker2 tracker, SyncErrorListener syncErrorListener) {
        return CppProxy.createManager(devicePreference, backend, tracker, syncErrorListener);
    }

    public abstract void setupSupportTopics(ArrayList<String> topics);

    public abstract SyncError open();

    public abstract void close();


    /**
     * Static, so the log level and listener are installed through a static native call that is
     * tied to no manager instance and can run before any manager exists.
     */
    public static void setLogHandler2(SyncLogLevel logLevel, SyncLogListener listener) {
        CppProxy.setLogHandler(logLevel, listener);
    }

    public abstract SyncError addStreamDataHandler(String sourceId, SyncDataReceiver dataRecv);

    public abstract SyncError removeStreamDataHandler(String sourceId, SyncDataReceiver dataRecv);

    static final class CppProxy extends SyncDeviceManager
    {
        /**
         * Opaque handle passed as the first argument of every instance native call. It is final
         * and never zero once construction succeeds.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private CppProxy(long nativeRef)
        {
            // A zero handle is refused with a RuntimeException, so no proxy ever holds a zero
            // reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // getAndSet returns the previous value, so when explicit calls and finalize race, only
            // the first caller sees false and calls nativeDestroy. Every later call does nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public void setupSupportTopics(ArrayList<String> topics)
        {
            // This check is evaluated only when the JVM runs with assertions enabled (-ea). Every
            // forwarding method below carries the same guard.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            setupSupportTopicsNative(this.nativeRef, topics);
        }

        private native void setupSupportTopicsNative(long _nativeRef, ArrayList<String> topics);

        @Override
        public SyncError open()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return openNative(this.nativeRef);
        }

        private native SyncError openNative(long _nativeRef);

        @Override
        public void close()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            closeNative(this.nativeRef);
        }

        private native void closeNative(long _nativeRef);

        @Override
        public SyncError addStreamDataHandler(String streamId, SyncDataReceiver dataRecv)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return addStreamDataHandlerNative(this.nativeRef, streamId, dataRecv);
        }

        private native SyncError addStreamDataHandlerNative(long _nativeRef, String streamId, SyncDataReceiver dataRecv);

        @Override
        public SyncError removeStreamDataHandler(String streamId, SyncDataReceiver dataRecv)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return removeStreamDataHandlerNative(this.nativeRef, streamId, dataRecv);
        }

        private native SyncError removeStreamDataHandlerNative(long _nativeRef, String streamId, SyncDataReceiver dataRecv);

        public static native SyncDeviceManager createManager(SyncDevicePreference devicePreference, SyncChannel backend, EventTracker2 tracker, SyncErrorListener syncErrorListener);
        public static native void setLogHandler(SyncLogLevel logLevel, SyncLogListener syncLogListener);
    }
}
