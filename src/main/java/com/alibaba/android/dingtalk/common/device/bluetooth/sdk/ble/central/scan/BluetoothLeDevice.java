/*
 * One sighting of a Bluetooth LE device in a scan: its address and name, signal strength, raw
 * advertisement (scan record) and how long ago it was seen (timeStamp, ms; 0 for a live
 * sighting, the age for entries read back from the scan cache). Two sightings of the same
 * address are the same device.
 */
package com.alibaba.android.dingtalk.common.device.bluetooth.sdk.ble.central.scan;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

public class BluetoothLeDevice {

    public String address;
    public String name;
    public int rssi;
    public byte[] scanRecord;
    public long timeStamp;

    public BluetoothLeDevice() {
    }

    @SuppressLint("MissingPermission")
    public static BluetoothLeDevice convert(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device == null) {
            return null;
        }
        BluetoothLeDevice dev = new BluetoothLeDevice();
        dev.address = device.getAddress();
        try {
            dev.name = device.getName();
        } catch (SecurityException e) {
            dev.name = null;
        }
        dev.rssi = rssi;
        dev.scanRecord = scanRecord;
        dev.timeStamp = 0L;
        return dev;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof BluetoothLeDevice && TextUtils.equals(address, ((BluetoothLeDevice) o).address);
    }

    @Override
    public int hashCode() {
        return address != null ? address.hashCode() : 0;
    }
}
