/*
 * Callback reporting whether virtual background setup succeeded, with a reason.
 */
package taurus;

public interface VbInitListener {
    void onInitResult(boolean success,String reason);
}
