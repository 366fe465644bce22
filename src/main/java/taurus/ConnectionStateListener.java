/*
 * Told when the GATT link of a BluetoothLeCentral comes up (true) or drops (false).
 */
package taurus;

public interface ConnectionStateListener {
    void onConnectionChanged(boolean connected);
}
