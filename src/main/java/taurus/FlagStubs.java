/*
 * Logging here discards every message, and isEnabled always returns true.
 */
package taurus;

public class FlagStubs {

    public static void log(String msg) {
    }

    public static boolean isEnabled() {
        return true;
    }

}
