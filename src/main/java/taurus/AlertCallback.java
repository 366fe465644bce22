/*
 * Receives the dialog result: true for the positive button, false for the negative button or
 * cancel.
 */
package taurus;

public interface AlertCallback {
    void onResult(boolean confirm);
}
