/*
 * A single callback with no arguments, signalling completion.
 */
package taurus;

public interface CompletionListener {
    void onComplete();
}
