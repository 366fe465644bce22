/*
 * Carries a SessionChannel and a String to SessionChannel.handleSessionString, turning that call
 * into a Runnable that can be posted and executed later.
 */
package taurus;

final class SessionStringTask implements Runnable {
    private final SessionChannel session;
    private final String text;

    private SessionStringTask(SessionChannel sessionChannel, String text) {
        this.session = sessionChannel;
        this.text = text;
    }

    public static Runnable create(SessionChannel sessionChannel, String text) {
        return new SessionStringTask(sessionChannel, text);
    }

    @Override
    public void run() {
        SessionChannel.handleSessionString(this.session, this.text);
    }
}
