/*
 * Receives a start signal, result objects of any type and a stop signal. The call waiting screen is
 * the listener: onStart2 when the call screen's flip starts, restoreContainerBackground when it ends.
 */
package taurus;

public interface StateListener {
    void onStart2();
    void onResult(Object msg);
    void restoreContainerBackground();
}
