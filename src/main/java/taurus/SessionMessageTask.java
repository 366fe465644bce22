/*
 * Captures a SessionChannel and a message String so SessionChannel.handleSessionMessage can be
 * posted as a Runnable and called with them later.
 */
package taurus;

final class SessionMessageTask implements Runnable {
    private final SessionChannel session;
    private final String message;

    private SessionMessageTask(SessionChannel sessionChannel, String message) {
        this.session = sessionChannel;
        this.message = message;
    }

    public static Runnable create(SessionChannel sessionChannel, String message) {
        return new SessionMessageTask(sessionChannel, message);
    }

    @Override
    public void run() {
        SessionChannel.handleSessionMessage(this.session, this.message);
    }
}
