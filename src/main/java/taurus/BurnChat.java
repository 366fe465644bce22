/*
 * Starts a burn-after-reading chat with a user; IMInterface.createBurnChat builds one, and its
 * Listener hears the outcome.
 */
package taurus;

public class BurnChat {

    /**
     * Drops interest in a creation still pending, e.g. when the page that asked for it closes.
     * Nothing is held here to drop: IMInterface.createBurnChat keeps no request pending.
     */
    public void cancel() {
    }

    public interface Listener {
        void onSuccess();

        void onException(String errorCode, String message);
    }
}
