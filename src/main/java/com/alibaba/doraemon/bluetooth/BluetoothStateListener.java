/*
 * Told about the Bluetooth connection of an RPC proxy: the remote device connected, disconnected,
 * or the connection failed (with why), each with the device's address and name.
 */
package com.alibaba.doraemon.bluetooth;

public interface BluetoothStateListener {

    void onDeviceConnected(String address, String name);

    void onDeviceDisconnected(String address, String name);

    void onDeviceConnectionFailed(String errorMessage, String address, String name);
}
