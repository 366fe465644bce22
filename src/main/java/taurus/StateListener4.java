/*
 * Notified with STATE_ACTIVE (1) or STATE_INACTIVE (2) when the state changes.
 */
package taurus;

public interface StateListener4 {

    public static final int STATE_ACTIVE = 0x01;
    public static final int STATE_INACTIVE = 0x02;

    public void onStateChanged(int newState);
}
