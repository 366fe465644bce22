/*
 * Drops the GATT link of a BluetoothLeCentral; answers the device once the link is down (at once
 * when it already was).
 */
package taurus;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

public class DisconnectRequest extends BleRequest<android.bluetooth.BluetoothDevice> {

    @SuppressLint("MissingPermission")
    @Override
    void start(BluetoothLeCentral central, BluetoothGatt gatt) {
        if (gatt == null || !central.getSession().isConnected()) {
            central.complete(this, central.getDevice());
            return;
        }
        gatt.disconnect();
    }

    @Override
    void onConnectionStateChange(BluetoothLeCentral central, int status, int newState) {
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            central.complete(this, central.getDevice());
        }
    }
}
