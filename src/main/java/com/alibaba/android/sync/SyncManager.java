/*
 * Presents the full sync manager to Java as an abstract API covering stream registration, topic
 * setup, sync context retrieval, the open/run/close calls, resets, listener and data-handler
 * registration, and network status notifications. CppProxy implements all of it by forwarding each
 * call, with the long nativeRef handle prepended, to a matching private native method, and it
 * returns the native result unchanged. Three static methods reach static natives without an
 * instance, so a stream sync context can be obtained and logging configured before any manager is
 * created. The handle and a one-shot destroyed flag are the only Java-side state, and each
 * forwarding method asserts that the flag is still clear.
 */
package com.alibaba.android.sync;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import taurus.EventTracker2;
import taurus.SyncChannel;
import taurus.SyncDataReceiver;
import taurus.SyncError;
import taurus.SyncErrorListener;
import taurus.SyncLogListener;
import taurus.SyncManagerPreference;
import taurus.SyncStateListener;
import taurus.SyncStreamPreference;
import taurus.SyncTopicPreference;

public abstract class SyncManager {

    /**
     * Delegates straight to the native factory with all four arguments. No Java-side validation
     * happens here, so null arguments reach native code unchanged.
     */
    public static SyncManager createManager3(SyncManagerPreference managerPreference, SyncChannel backend, EventTracker2 tracker, SyncErrorListener syncErrorListener) {
        return CppProxy.createManager(managerPreference, backend, tracker, syncErrorListener);
    }

    /**
     * Static, so the level and listener are set through native code for no particular instance,
     * and this can be called before createManager3.
     */
    public static void setLogHandler3(SyncLogLevel level, SyncLogListener listener) {
        CppProxy.setLogHandler(level, listener);
    }

    public abstract SyncError registerStream(SyncStreamPreference streamPreference);

    public abstract void unRegisterStream(String streamId);

    public abstract void setupSupportTopics(ArrayList<SyncTopicPreference> topicPrefs);

    /**
     * Obtains a context byte array from a stream name, device namespace and topic list without any
     * manager instance. By contrast, getSyncContext below reads one through an instance handle.
     */
    public static byte[] getStreamSyncContext2(String streamName, String deviceNamespace, ArrayList<String> topics) {
        return CppProxy.getStreamSyncContext(streamName, deviceNamespace, topics);
    }

    public abstract byte[] getSyncContext();

    public abstract SyncError open();

    public abstract void close();

    public abstract SyncError run();

    public abstract void reset();

    public abstract void resetTopic(ArrayList<String> topics);

    public abstract SyncError addStreamEventListener(String streamId, SyncStateListener streamEventListener);

    public abstract SyncError removeStreamEventListener(String streamId, SyncStateListener streamEventListener);

    public abstract SyncError addStreamDataHandler(String sourceId, SyncDataReceiver dataRecv);

    public abstract SyncError removeStreamDataHandler(String sourceId, SyncDataReceiver dataRecv);

    public abstract void notifyNetworkStatusChange(SyncNetworkStatus networkStatus);

    static final class CppProxy extends SyncManager
    {
        /**
         * Handle to the native object. Every forwarding method passes it as the first native
         * argument, which is why it is final and fixed for the life of the proxy.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private CppProxy(long nativeRef)
        {
            // Rejecting zero here is the only Java-side validation of the handle. It guarantees
            // that a constructed proxy never carries a zero reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        /**
         * Releases the native side at most once. Callers may call it explicitly; if they never do,
         * finalize triggers it when the proxy is collected. The atomic flag keeps the two paths
         * from both reaching nativeDestroy.
         */
        public void destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public void setupSupportTopics(ArrayList<SyncTopicPreference> topicPrefs)
        {
            // The same guard precedes every forwarding method below. It is evaluated only when
            // assertions are enabled with -ea and is skipped entirely otherwise.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            setupSupportTopicsNative(this.nativeRef, topicPrefs);
        }

        private native void setupSupportTopicsNative(long _nativeRef, ArrayList<SyncTopicPreference> topicPrefs);

        @Override
        public SyncError registerStream(SyncStreamPreference streamPreference)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // The SyncError from the native call is returned unchanged; this Java layer neither
            // inspects nor translates it.
            return registerStreamNative(this.nativeRef, streamPreference);
        }

        private native SyncError registerStreamNative(long _nativeRef, SyncStreamPreference streamPreference);

        @Override
        public void unRegisterStream(String streamId)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            unRegisterStreamNative(this.nativeRef, streamId);
        }

        private native void unRegisterStreamNative(long _nativeRef, String streamId);

        @Override
        public byte[] getSyncContext()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return getSyncContextNative(this.nativeRef);
        }

        private native byte[] getSyncContextNative(long _nativeRef);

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
        public SyncError run()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // Like open, run returns a SyncError. close, reset and resetTopic return nothing, so
            // they report no outcome through a return value.
            return runNative(this.nativeRef);
        }

        private native SyncError runNative(long _nativeRef);

        @Override
        public void reset()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            resetNative(this.nativeRef);
        }

        private native void resetNative(long _nativeRef);

        @Override
        public void resetTopic(ArrayList<String> topics)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // Takes plain topic name strings, whereas setupSupportTopics takes SyncTopicPreference
            // objects.
            resetTopicNative(this.nativeRef, topics);
        }

        private native void resetTopicNative(long _nativeRef, ArrayList<String> topics);

        @Override
        public SyncError addStreamEventListener(String streamId, SyncStateListener streamEventListener)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // removeStreamEventListener below takes the same stream id and listener pair as this
            // call.
            return addStreamEventListenerNative(this.nativeRef, streamId, streamEventListener);
        }

        private native SyncError addStreamEventListenerNative(long _nativeRef, String streamId, SyncStateListener streamEventListener);

        @Override
        public SyncError removeStreamEventListener(String streamId, SyncStateListener streamEventListener)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return removeStreamEventListenerNative(this.nativeRef, streamId, streamEventListener);
        }

        private native SyncError removeStreamEventListenerNative(long _nativeRef, String streamId, SyncStateListener streamEventListener);

        @Override
        public SyncError addStreamDataHandler(String sourceId, SyncDataReceiver dataRecv)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return addStreamDataHandlerNative(this.nativeRef, sourceId, dataRecv);
        }

        private native SyncError addStreamDataHandlerNative(long _nativeRef, String sourceId, SyncDataReceiver dataRecv);

        @Override
        public SyncError removeStreamDataHandler(String sourceId, SyncDataReceiver dataRecv)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return removeStreamDataHandlerNative(this.nativeRef, sourceId, dataRecv);
        }

        private native SyncError removeStreamDataHandlerNative(long _nativeRef, String sourceId, SyncDataReceiver dataRecv);

        @Override
        public void notifyNetworkStatusChange(SyncNetworkStatus networkStatus)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // The status is forwarded as given and nothing is returned, so the caller gets no
            // result from this call.
            notifyNetworkStatusChangeNative(this.nativeRef, networkStatus);
        }

        private native void notifyNetworkStatusChangeNative(long _nativeRef, SyncNetworkStatus networkStatus);

        /**
         * Static natives backing the public static helpers. They take no handle because they act
         * without an instance.
         */
        public static native SyncManager createManager(SyncManagerPreference managerPreference, SyncChannel backend, EventTracker2 tracker, SyncErrorListener syncErrorListener);
        public static native void setLogHandler(SyncLogLevel logLevel, SyncLogListener syncLogListener);
        public static native byte[] getStreamSyncContext(String streamName, String deviceNamespace, ArrayList<String> topics);
    }
}
