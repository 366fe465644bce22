/*
 * Captures a SessionChannel and a message String so SessionChannel.handleSessionMessage can be
 * posted as a Runnable and called with them later.
 */
package taurus;

final class SessionMessageTask implements Runnable {
    private final SessionChannel session;
    private final String message;

    private SessionMessageTask(SessionChannel sessionChannel, String str) {
        this.session = sessionChannel;
        this.message = str;
    }

    public static Runnable create(SessionChannel sessionChannel, String str) {
        return new SessionMessageTask(sessionChannel, str);
    }

    @Override
    public void run() {
        SessionChannel.handleSessionMessage(this.session, this.message);
    }
}
