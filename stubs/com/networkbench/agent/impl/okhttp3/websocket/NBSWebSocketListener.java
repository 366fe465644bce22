/*
 * Stand-in for the APM agent (com.networkbench.agent, an SDK that no registry serves): a WebSocketListener that counts the pongs read,
 * the pings written and the bytes sent on its socket.
 */
package com.networkbench.agent.impl.okhttp3.websocket;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.WebSocketListener;
import okio.ByteString;

public class NBSWebSocketListener extends WebSocketListener {
    private final AtomicInteger pongs = new AtomicInteger();
    private final AtomicInteger pings = new AtomicInteger();
    private final AtomicLong bytesSent = new AtomicLong();

    public void onReadPong(ByteString payload) {
        pongs.incrementAndGet();
    }

    public void send(ByteString bytes, int bytesWritten) {
        bytesSent.addAndGet(bytesWritten);
    }

    public void writePingFrame() {
        pings.incrementAndGet();
    }

    public int getPongCount() {
        return pongs.get();
    }

    public int getPingCount() {
        return pings.get();
    }

    public long getBytesSent() {
        return bytesSent.get();
    }
}
