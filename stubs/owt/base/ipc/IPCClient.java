/*
 * Stand-in for the conference media engine's (OWT) IPC channel end that sends packets, which no
 * registry serves: each write reaches the channel's PacketSink.
 */
package owt.base.ipc;

public class IPCClient {
    private final String channelId;
    private final IPCServer.PacketSink sink;
    private volatile boolean closed;

    IPCClient(String channelId, IPCServer.PacketSink sink) {
        this.channelId = channelId;
        this.sink = sink;
    }

    public String getChannelId() {
        return channelId;
    }

    public boolean write(byte[] buffer, int offset, int length) {
        return write(buffer, offset, length, null);
    }

    public boolean write(byte[] buffer, int offset, int length, byte[] tag) {
        if (closed) {
            return false;
        }
        sink.onPacket(buffer, offset, length, tag);
        return true;
    }

    void close() {
        closed = true;
    }
}
