/*
 * Captures a PeerChannel and an ICE connection state so that the static PeerChannel.handleIceState can
 * be queued as a Runnable and called with both values later.
 */
package taurus;

import org.webrtc.mozi.PeerConnection;

final class IceStateTask implements Runnable {
    private final PeerChannel channel;
    private final PeerConnection.IceConnectionState state;

    private IceStateTask(PeerChannel pcChannel, PeerConnection.IceConnectionState iceConnectionState) {
        this.channel = pcChannel;
        this.state = iceConnectionState;
    }

    public static Runnable create(PeerChannel pcChannel, PeerConnection.IceConnectionState iceConnectionState) {
        return new IceStateTask(pcChannel, iceConnectionState);
    }

    @Override
    public void run() {
        PeerChannel.handleIceState(this.channel, this.state);
    }
}
