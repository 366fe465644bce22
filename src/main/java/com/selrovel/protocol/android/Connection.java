/*
 * A transport connection of the long link (a QUIC link, for one): it connects to a URI, writes
 * bytes (urgent ones first), asks its listeners for more when it can write, hands them what it
 * reads, and closes with a cause. Its Status runs INIT, CONNECTING, then CONNECTED or
 * CONNECTFAILED, and CLOSED at the end.
 */
package com.selrovel.protocol.android;

import java.net.URI;
import java.nio.ByteBuffer;

public interface Connection {

    /** The cause given when a connect takes too long. */
    Throwable CONNECT_TIMEOUT = new Throwable("connect timeout");

    /** The cause given when the app does not allow connecting now. */
    Throwable CONNECT_DISABLED = new Throwable("connect disabled");

    enum Status {
        INIT("init"),
        CONNECTING("connecting"),
        CONNECTED("connected"),
        CONNECTFAILED("connect failed"),
        CLOSED("closed");

        public final String desc;

        Status(String desc) {
            this.desc = desc;
        }
    }

    /**
     * Told of one connection's events: connecting, connected, failed, disconnected, bytes read
     * (the listener takes what it can from the buffer), and that it may write now.
     */
    interface Listener {
        void onStartConnect(Connection connection);

        void onConnected(Connection connection);

        void onConnectFailed(Connection connection, Throwable cause);

        void onDisconnected(Connection connection, Throwable cause);

        void onRead(Connection connection, ByteBuffer buffer);

        void onWritable(Connection connection);
    }

    URI getUri();

    String getConnectionId();

    void connect(URI uri);

    void write(ByteBuffer data);

    void write(ByteBuffer data, boolean urgent);

    /** Asks the listeners (onWritable) to write what they have queued. */
    void scheduleWrite();

    void close(Throwable cause);

    void addListener(Listener listener);

    void removeListener(Listener listener);
}
