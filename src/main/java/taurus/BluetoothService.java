/*
 * The classic-Bluetooth service: discovery, bonding and RFCOMM socket sessions keyed by a
 * caller-chosen socket id. initialize comes first, setCallback before the socket calls; events
 * (found devices, connection changes, socket states, incoming data) reach the BluetoothCallback,
 * and release closes every session.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.dingtalk.common.device.bluetooth.bt.BluetoothDeviceMirror;

import java.util.Collection;
import java.util.List;

public interface BluetoothService {

    void initialize(Context context);

    void setCallback(BluetoothCallback callback);

    void sendMessage(String socketId, byte[] data, MessageCallback messageCallback);

    BluetoothResult createSocket(String macAddress, String socketId, ConnectionOptions connectionOptions);

    Collection<BluetoothDeviceMirror> getScannedDevices();

    List<BluetoothDeviceMirror> getConnectedDevices();

    void sendDataToDevice(String macAddress, byte[] data, int serviceType, BondResultCallback bondCallback);

    void bondDevice(String macAddress, BondResultCallback bondCallback);

    List<BluetoothDeviceMirror> getBondedDevices();

    boolean isDiscovering();

    BluetoothResult connectSocket(String socketId);

    BluetoothResult closeSocket(String socketId);

    BluetoothResult startDiscovery(boolean continues, int scanPeriod);

    BluetoothResult stopDiscovery();

    void release();
}
