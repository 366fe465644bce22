/*
 * A classic Bluetooth device as reported to pages: its id (address), name, type (classic, LE,
 * dual) and signal strength (RSSI, known only for devices found by discovery). Reported as JSON.
 */
package com.alibaba.android.dingtalk.common.device.bluetooth.bt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

public class BluetoothDeviceMirror {

    public String deviceId;
    public String name;
    public int type;
    public int RSSI;

    @SuppressLint("MissingPermission")
    public static BluetoothDeviceMirror createMirror(BluetoothDevice device) {
        BluetoothDeviceMirror mirror = new BluetoothDeviceMirror();
        if (device == null) {
            return mirror;
        }
        mirror.deviceId = device.getAddress();
        try {
            mirror.name = device.getName();
            mirror.type = device.getType();
        } catch (SecurityException e) {
            mirror.name = null;
        }
        return mirror;
    }
}
