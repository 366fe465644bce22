/*
 * Exposes a QUIC long-link connection implemented in native code. The static getInstance() obtains
 * a native-built proxy. Callers install a connection listener, connect with a configuration, write
 * requests or acks with timeouts, and read status, link info, link id and the active
 * configuration. The proxy forwards each call with its nonzero native handle and, when assertions
 * are enabled, refuses use after destroy(). The handle is released at most once through an atomic
 * flag shared by destroy() and finalize().
 */
package com.dingtalk.quic.longlink;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.ConnectionListener2;

public abstract class QuicLongLinkOpen {

    /**
     * The private proxy constructor is never called from Java, so the instance returned here comes
     * from the native getQuicLongLink().
     */
    public static QuicLongLinkOpen getInstance() {
        return CppProxy.getQuicLongLink();
    }

    public abstract void setDelegate(ConnectionListener2 listener);

    public abstract void connect(QuicLongLinkConfigurationOpen config);

    public abstract void close();

    public abstract void reset();

    /**
     * Writes go through this object as raw byte payloads with a timeout in milliseconds; any
     * outcome reaches the caller only through the listener given to setDelegate().
     */
    public abstract void writeRequest(byte[] payload, long timeoutMs);

    public abstract void writeRequestWithPriority(byte[] payload, long timeoutMs, RequestPriorityOpen priority);

    /**
     * An ack is tied to a message id besides its payload and timeout.
     */
    public abstract void writeAck(String msgId, byte[] payload, long timeoutMs);

    public abstract QuicConnectionStatusOpen getStatus();

    public abstract String getLinkInfo();

    public abstract String getLinkId();

    public abstract QuicLongLinkConfigurationOpen getConnectionConfig();

    static final class CppProxy extends QuicLongLinkOpen {
        /**
         * Handle passed to every native method below; the constructor guarantees it is nonzero.
         */
        private final long nativeRef;
        /**
         * Shared by destroy() and finalize() so the native release runs only once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            // Failing here means no proxy ever holds a zero handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy() {
            // Only the call that flips the flag from false to true reaches nativeDestroy; later
            // calls see true and return.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        @Override
        protected void finalize() throws Throwable {
            // Releases a proxy the caller never destroyed; a second release is blocked by the
            // flag.
            destroy();
            super.finalize();
        }

        public static native QuicLongLinkOpen getQuicLongLink();

        @Override
        public void setDelegate(ConnectionListener2 listener) {
            // The assert is checked only when assertions are enabled; callers must not use the
            // proxy after destroy().
            assert !this.destroyed.get() : "trying to use a destroyed object";
            setDelegateNative(this.nativeRef, listener);
        }

        private native void setDelegateNative(long _nativeRef, ConnectionListener2 listener);

        @Override
        public void connect(QuicLongLinkConfigurationOpen config) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            connectNative(this.nativeRef, config);
        }

        private native void connectNative(long _nativeRef, QuicLongLinkConfigurationOpen config);

        @Override
        public void close() {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // close() and reset() forward only the handle; they do not touch the destroyed flag,
            // so the proxy can still be called afterward.
            closeNative(this.nativeRef);
        }

        private native void closeNative(long _nativeRef);

        @Override
        public void reset() {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            resetNative(this.nativeRef);
        }

        private native void resetNative(long _nativeRef);

        @Override
        public void writeRequest(byte[] payload, long timeoutMs) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            writeRequestNative(this.nativeRef, payload, timeoutMs);
        }

        private native void writeRequestNative(long _nativeRef, byte[] payload, long timeoutMs);

        @Override
        public void writeRequestWithPriority(byte[] payload, long timeoutMs, RequestPriorityOpen priority) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // The prioritized write maps to writeRequest1Native, not to a method named after
            // writeRequestWithPriority.
            writeRequest1Native(this.nativeRef, payload, timeoutMs, priority);
        }

        private native void writeRequest1Native(long _nativeRef, byte[] payload, long timeoutMs, RequestPriorityOpen priority);

        @Override
        public void writeAck(String msgId, byte[] payload, long timeoutMs) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            writeAckNative(this.nativeRef, msgId, payload, timeoutMs);
        }

        private native void writeAckNative(long _nativeRef, String msgId, byte[] payload, long timeoutMs);

        @Override
        public QuicConnectionStatusOpen getStatus() {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // The status object is built and returned by native code; this wrapper adds nothing to
            // it.
            return statusNative(this.nativeRef);
        }

        private native QuicConnectionStatusOpen statusNative(long _nativeRef);

        @Override
        public String getLinkInfo() {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return linkInfoNative(this.nativeRef);
        }

        private native String linkInfoNative(long _nativeRef);

        @Override
        public String getLinkId() {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return linkIdNative(this.nativeRef);
        }

        private native String linkIdNative(long _nativeRef);

        @Override
        public QuicLongLinkConfigurationOpen getConnectionConfig() {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // Returns the configuration as reported by native code, which may differ from the
            // object passed to connect().
            return connectionConfigNative(this.nativeRef);
        }

        private native QuicLongLinkConfigurationOpen connectionConfigNative(long _nativeRef);

        private native void nativeDestroy(long nativeRef);
    }
}
