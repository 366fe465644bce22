/*
 * Pairs a channel with a SessionDescription, and run passes both to the two-argument
 * P2PPeerConnectionChannel.handleCreateSuccess overload taking a description; the fields are final, so the
 * description given to create is the one delivered.
 */
package taurus;

import org.webrtc.mozi.SessionDescription;

import owt.p2p.P2PPeerConnectionChannel;

public final  class SessionDescriptionTask2 implements Runnable {

    private final P2PPeerConnectionChannel channel;
    private final SessionDescription description;

    private SessionDescriptionTask2(P2PPeerConnectionChannel channel, SessionDescription description) {
        this.channel = channel;
        this.description = description;
    }

    public static Runnable create(P2PPeerConnectionChannel channel, SessionDescription description) {
        return new SessionDescriptionTask2(channel, description);
    }

    @Override
    public void run() {
        P2PPeerConnectionChannel.handleCreateSuccess(channel, description);
    }
}
