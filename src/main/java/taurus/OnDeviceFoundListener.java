/*
 * Told of the Bluetooth LE devices that a scan found since the last report (batched by
 * BluetoothLeService's scan buffer).
 */
package taurus;

import com.alibaba.android.dingtalk.common.device.bluetooth.sdk.ble.central.scan.BluetoothLeDevice;

import java.util.Collection;

public interface OnDeviceFoundListener {
    void onDeviceFound(Collection<BluetoothLeDevice> devices);
}
