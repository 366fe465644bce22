/*
 * Everything the Bluetooth service reports to its user: socket errors and state changes, a socket
 * that listens, data read from a socket, the outcome of a send, devices found by discovery and
 * system connection changes. It is the listener of the discovery and connection receivers too, so
 * their found-device batches arrive at onDeviceFound.
 */
package taurus;

import com.alibaba.android.dingtalk.common.device.bluetooth.bt.BluetoothDeviceMirror;

import java.util.Collection;
import java.util.List;

public interface BluetoothCallback extends ConnectionChangeListener, DeviceFoundListener {

    void onError(String socketId, BluetoothResult.Status status);

    void onSocketStateChanged(String socketId, boolean isOpen, BluetoothResult.Status status);

    void onListening(String socketId);

    void onMessage(String socketId, byte[] bytes);

    void onSendMessage(String socketId, boolean success, BluetoothResult result);

    void onDeviceFound(Collection<BluetoothDeviceMirror> deviceMirrors);

    @Override
    default void onDeviceFound(List<BluetoothDeviceMirror> devices) {
        onDeviceFound((Collection<BluetoothDeviceMirror>) devices);
    }
}
