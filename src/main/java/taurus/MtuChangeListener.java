/*
 * Told the MTU that a central device agreed with this device's GATT server (the raw MTU, the ATT
 * header included).
 */
package taurus;

import android.bluetooth.BluetoothDevice;

public interface MtuChangeListener {

    void onMtuChanged(BluetoothDevice device, int mtu);
}
