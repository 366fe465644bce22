/*
 * Starts a burn-after-reading chat with a user; IMInterface.createBurnChat builds one, and its
 * Listener hears the outcome.
 */
package taurus;

public class BurnChat {

    /** Set by cancel: the caller no longer waits for the outcome, so the listener is not told. */
    protected volatile boolean cancelled;

    /** Drops interest in a creation still pending, e.g. when the page that asked for it closes. */
    public void cancel() {
        cancelled = true;
    }

    public interface Listener {
        void onSuccess();

        void onException(String errorCode, String message);
    }
}
