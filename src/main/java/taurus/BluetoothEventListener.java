/*
 * The events BluetoothLeService hands on to the mini-app page: adapter on/off, devices found,
 * a device connected or dropped, and a characteristic's new value (hex text).
 */
package taurus;

import com.alibaba.android.dingtalk.common.device.bluetooth.model.BleDevice;

import java.util.List;

public interface BluetoothEventListener {

    void onBluetoothAdapterStateChange(boolean available, boolean discovering);

    void onBluetoothDeviceFound(List<BleDevice> devices);

    void onBLEConnectionStateChange(String deviceId, boolean connected);

    void onBLECharacteristicValueChange(String deviceId, String serviceId, String characteristicId, String value);
}
