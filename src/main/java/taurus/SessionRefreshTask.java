/*
 * Wraps a SessionChannel in a Runnable whose run calls SessionChannel.handleSessionRefresh with
 * it, so the call can be scheduled.
 */
package taurus;

final class SessionRefreshTask implements Runnable {
    private final SessionChannel session;

    private SessionRefreshTask(SessionChannel sessionChannel) {
        this.session = sessionChannel;
    }

    public static Runnable create(SessionChannel sessionChannel) {
        return new SessionRefreshTask(sessionChannel);
    }

    @Override
    public void run() {
        SessionChannel.handleSessionRefresh(this.session);
    }
}
