/*
 * The outcome of a runtime permission request: grant when every permission was given, onDenied
 * when one was refused, onNeverAsk when one was refused for good ("don't ask again"). The two
 * refusals do nothing unless overridden.
 */
package taurus;

public interface PermissionResultListener {

    void grant();

    default void onDenied() {
    }

    default void onNeverAsk() {
    }
}
