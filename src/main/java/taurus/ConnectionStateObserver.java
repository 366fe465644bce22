/*
 * Told, through the service registry, when a BLE device's connection comes up or goes down.
 */
package taurus;

import android.bluetooth.BluetoothDevice;

public interface ConnectionStateObserver {
    void onConnectionStateChanged(BluetoothDevice device, boolean connected);
}
