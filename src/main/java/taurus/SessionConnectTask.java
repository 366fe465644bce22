/*
 * Wraps a SessionChannel in a Runnable whose run calls SessionChannel.handleSessionConnect with
 * it, letting the call be scheduled.
 */
package taurus;

final class SessionConnectTask implements Runnable {
    private final SessionChannel session;

    private SessionConnectTask(SessionChannel sessionChannel) {
        this.session = sessionChannel;
    }

    public static Runnable create(SessionChannel sessionChannel) {
        return new SessionConnectTask(sessionChannel);
    }

    @Override
    public void run() {
        SessionChannel.handleSessionConnect(this.session);
    }
}
