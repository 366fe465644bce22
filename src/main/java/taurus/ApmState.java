/*
 * The app's state as the APM module reports it through ApmDelegate.getState; DEFAULT stands for
 * "no APM module attached yet", which ApmListenerRegistry answers until a delegate is set.
 */
package taurus;

public final class ApmState {
    public static final ApmState DEFAULT = new ApmState();

    private ApmState() {
    }
}
