/*
 * Wraps a SessionChannel in a Runnable whose run calls SessionChannel.handleSessionReconnect with
 * it, so the call can be scheduled.
 */
package taurus;

final class SessionReconnectTask implements Runnable {
    private final SessionChannel session;

    private SessionReconnectTask(SessionChannel sessionChannel) {
        this.session = sessionChannel;
    }

    public static Runnable create(SessionChannel sessionChannel) {
        return new SessionReconnectTask(sessionChannel);
    }

    @Override
    public void run() {
        SessionChannel.handleSessionReconnect(this.session);
    }
}
