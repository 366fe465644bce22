/*
 * Callback for a change between two states: idle (0) or active (1).
 */
package taurus;

public interface StatusListener {

    int STATE_IDLE = 0;

    int STATE_ACTIVE = 1;

    /**
     * notify state changed.
     *
     * @param newState new status
     */
    void onStateChanged(int newState);
}
