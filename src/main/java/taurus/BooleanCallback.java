/*
 * Single-method callback that reports a boolean outcome.
 */
package taurus;

public interface BooleanCallback {
    
    void onResult(boolean isOk);
}
