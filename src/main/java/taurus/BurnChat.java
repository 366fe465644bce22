/*
 * Starts a burn-after-reading chat with a user; IMInterface.createBurnChat builds one, and its
 * Listener hears the outcome.
 */
package taurus;

public class BurnChat {

    private volatile boolean cancelled;

    /**
     * Drops interest in a creation still pending, e.g. when the page that asked for it closes: its
     * answer no longer reaches the listener nor opens the chat.
     */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public interface Listener {
        void onSuccess();

        void onException(String errorCode, String message);
    }
}
