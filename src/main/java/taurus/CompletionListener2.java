/*
 * Receives a single notice when an operation is complete.
 */
package taurus;

public interface CompletionListener2 {
    void onComplete();
}
