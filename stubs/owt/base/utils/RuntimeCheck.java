/*
 * Stand-in for the conference media engine's (OWT) run-time checks, which no registry serves: a
 * branch that should never run is reported through OwtCheck.
 */
package owt.base.utils;

public final class RuntimeCheck {
    private RuntimeCheck() {
    }

    public static void methodNeverReach(String message) {
        OwtCheck.check(false, "method should never reach: " + message);
    }
}
