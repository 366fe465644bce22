/*
 * Callback interface that delivers one int state as its result.
 */
package taurus;

public interface IntListener {
    void onResult(int state);
}
