/*
 * Receives the devices found by a Bluetooth discovery scan, batch by batch.
 */
package taurus;

import com.alibaba.android.dingtalk.common.device.bluetooth.bt.BluetoothDeviceMirror;

import java.util.List;

public interface DeviceFoundListener {

    void onDeviceFound(List<BluetoothDeviceMirror> devices);
}
