/*
 * Binds a channel to a PeerConnection.SignalingState, and run passes both to the matching static
 * P2PPeerConnectionChannel.handleSignalingChange overload; the private constructor leaves create as the only way in,
 * and both values are fixed at creation.
 */
package taurus;

import org.webrtc.mozi.PeerConnection;

import owt.p2p.P2PPeerConnectionChannel;

public final class SignalingStateTask implements Runnable {

    private final P2PPeerConnectionChannel channel;
    private final PeerConnection.SignalingState state;

    private SignalingStateTask(P2PPeerConnectionChannel channel, PeerConnection.SignalingState state) {
        this.channel = channel;
        this.state = state;
    }

    public static Runnable create(P2PPeerConnectionChannel channel, PeerConnection.SignalingState state) {
        return new SignalingStateTask(channel, state);
    }

    @Override
    public void run() {
        P2PPeerConnectionChannel.handleSignalingChange(channel, state);
    }
}
