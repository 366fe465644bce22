/*
 * Receives a start signal, result objects of any type and a stop signal.
 */
package taurus;

public interface StateListener {
    void onStart2();
    void onResult(Object msg);
    void onStop();
}
