/*
 * Wraps a SessionChannel so that SessionChannel.handleSessionRelease can be run later as a
 * Runnable on whichever executor receives it.
 */
package taurus;

final class SessionReleaseTask implements Runnable {
    private final SessionChannel session;

    private SessionReleaseTask(SessionChannel sessionChannel) {
        this.session = sessionChannel;
    }

    public static Runnable create(SessionChannel sessionChannel) {
        return new SessionReleaseTask(sessionChannel);
    }

    @Override
    public void run() {
        SessionChannel.handleSessionRelease(this.session);
    }
}
