/*
 * Captures a PcChannel and an ICE connection state so that the static PcChannel.handleIceState can
 * be queued as a Runnable and called with both values later.
 */
package taurus;

import org.webrtc.mozi.PeerConnection;

final class IceStateTask implements Runnable {
    private final PcChannel channel;
    private final PeerConnection.IceConnectionState state;

    private IceStateTask(PcChannel pcChannel, PeerConnection.IceConnectionState iceConnectionState) {
        this.channel = pcChannel;
        this.state = iceConnectionState;
    }

    public static Runnable create(PcChannel pcChannel, PeerConnection.IceConnectionState iceConnectionState) {
        return new IceStateTask(pcChannel, iceConnectionState);
    }

    @Override
    public void run() {
        PcChannel.handleIceState(this.channel, this.state);
    }
}
