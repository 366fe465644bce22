/*
 * Pairs a SessionChannel with a SessionDescription and, when run, forwards both to
 * SessionChannel.handleSessionDescription; the description captured at creation is the one
 * delivered, however late the task executes.
 */
package taurus;

import org.webrtc.mozi.SessionDescription;

final class SessionDescriptionTask implements Runnable {
    private final SessionChannel session;
    private final SessionDescription desc;

    private SessionDescriptionTask(SessionChannel sessionChannel, SessionDescription sessionDescription) {
        this.session = sessionChannel;
        this.desc = sessionDescription;
    }

    public static Runnable create(SessionChannel sessionChannel, SessionDescription sessionDescription) {
        return new SessionDescriptionTask(sessionChannel, sessionDescription);
    }

    @Override
    public void run() {
        SessionChannel.handleSessionDescription(this.session, this.desc);
    }
}
