/*
 * Wraps a SessionChannel so SessionChannel.handleSessionClose can be queued as a Runnable and
 * called with it later.
 */
package taurus;

final class SessionCloseTask implements Runnable {
    private final SessionChannel session;

    private SessionCloseTask(SessionChannel sessionChannel) {
        this.session = sessionChannel;
    }

    public static Runnable create(SessionChannel sessionChannel) {
        return new SessionCloseTask(sessionChannel);
    }

    @Override
    public void run() {
        SessionChannel.handleSessionClose(this.session);
    }
}
