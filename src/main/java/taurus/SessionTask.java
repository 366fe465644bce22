/*
 * Holds one SessionChannel and, when run, passes it to SessionChannel.handleSessionTask, so that
 * static handler can be scheduled as an ordinary Runnable.
 */
package taurus;

final class SessionTask implements Runnable {
    private final SessionChannel session;

    private SessionTask(SessionChannel sessionChannel) {
        this.session = sessionChannel;
    }

    public static Runnable create(SessionChannel sessionChannel) {
        return new SessionTask(sessionChannel);
    }

    @Override
    public void run() {
        SessionChannel.handleSessionTask(this.session);
    }
}
