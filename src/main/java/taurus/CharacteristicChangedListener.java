/*
 * Told of each notification or indication of a subscribed GATT characteristic, with its new value.
 */
package taurus;

import android.bluetooth.BluetoothGattCharacteristic;

public interface CharacteristicChangedListener {
    void onCharacteristicChanged(BluetoothGattCharacteristic characteristic);
}
