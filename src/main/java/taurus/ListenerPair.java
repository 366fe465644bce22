/*
 * Listener that gets a start signal, then a result given as a code string and a message string.
 */
package taurus;

public interface ListenerPair {
    void onStart();

    void onResult(String code, String message);
}
