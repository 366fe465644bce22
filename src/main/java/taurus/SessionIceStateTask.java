/*
 * Queues an ICE state change for a session: create captures the SessionChannel and state, and run
 * hands both to SessionChannel.handleSessionIceState.
 */
package taurus;

import org.webrtc.mozi.PeerConnection;

final class SessionIceStateTask implements Runnable {
    private final SessionChannel session;
    /**
     * Final, so the handler receives the state captured at creation, not whatever the connection
     * reports when the task runs.
     */
    private final PeerConnection.IceConnectionState state;

    private SessionIceStateTask(SessionChannel sessionChannel, PeerConnection.IceConnectionState iceConnectionState) {
        this.session = sessionChannel;
        this.state = iceConnectionState;
    }

    public static Runnable create(SessionChannel sessionChannel, PeerConnection.IceConnectionState iceConnectionState) {
        return new SessionIceStateTask(sessionChannel, iceConnectionState);
    }

    @Override
    public void run() {
        SessionChannel.handleSessionIceState(this.session, this.state);
    }
}
