/*
 * Starts a burn-after-reading chat with a user; IMInterface.createBurnChat builds one, and its
 * Listener hears the outcome.
 */
package taurus;

public class BurnChat {

    public interface Listener {
    }
}
