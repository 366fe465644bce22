/*
 * Defers SessionChannel.handleSessionStreamRemove for one session and MediaStream; both are fixed
 * when create is called and passed unchanged when the Runnable finally runs.
 */
package taurus;

import org.webrtc.mozi.MediaStream;

final class SessionStreamRemoveTask implements Runnable {
    private final SessionChannel session;
    private final MediaStream stream;

    private SessionStreamRemoveTask(SessionChannel sessionChannel, MediaStream mediaStream) {
        this.session = sessionChannel;
        this.stream = mediaStream;
    }

    public static Runnable create(SessionChannel sessionChannel, MediaStream mediaStream) {
        return new SessionStreamRemoveTask(sessionChannel, mediaStream);
    }

    @Override
    public void run() {
        SessionChannel.handleSessionStreamRemove(this.session, this.stream);
    }
}
