/*
 * Defers SessionChannel.handleSessionStreamAdd for one session and one MediaStream; the pair is
 * fixed at creation and forwarded unchanged when the Runnable runs.
 */
package taurus;

import org.webrtc.mozi.MediaStream;

final class SessionStreamAddTask implements Runnable {
    private final SessionChannel session;
    private final MediaStream stream;

    private SessionStreamAddTask(SessionChannel sessionChannel, MediaStream mediaStream) {
        this.session = sessionChannel;
        this.stream = mediaStream;
    }

    public static Runnable create(SessionChannel sessionChannel, MediaStream mediaStream) {
        return new SessionStreamAddTask(sessionChannel, mediaStream);
    }

    @Override
    public void run() {
        SessionChannel.handleSessionStreamAdd(this.session, this.stream);
    }
}
