/*
 * Told when a central device connects to or disconnects from this device's Bluetooth GATT server.
 */
package taurus;

import android.bluetooth.BluetoothDevice;

public interface DeviceConnectionListener {

    void onConnectionStateChanged(BluetoothDevice device, boolean connected);
}
