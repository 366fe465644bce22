/*
 * Stand-in for the conference media engine's (OWT) IPC channel end that receives packets, which no
 * registry serves.
 */
package owt.base.ipc;

public final class IPCServer {

    /** Receives each packet written to the channel, with its tag (may be null). */
    public interface PacketSink {
        void onPacket(byte[] buffer, int offset, int length, byte[] tag);
    }

    private IPCServer() {
    }
}
