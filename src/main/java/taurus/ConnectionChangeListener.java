/*
 * Told when the system reports a Bluetooth device (by address) connected or disconnected.
 */
package taurus;

public interface ConnectionChangeListener {
    void onConnectionChanged(String address, boolean connected);
}
