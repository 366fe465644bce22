/*
 * Told when the Bluetooth adapter is switched on (true) or off (false); BleManager's state
 * receiver calls it.
 */
package taurus;

public interface BluetoothStateListener {
    void onBluetoothStateChanged(boolean openOrClosed);
}
