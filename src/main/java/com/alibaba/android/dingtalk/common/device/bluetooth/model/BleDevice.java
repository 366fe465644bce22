/*
 * A Bluetooth device as the mini-app Bluetooth API reports it: id (address), names, signal
 * strength, the advertisement as hex and the manufacturer data found in it.
 */
package com.alibaba.android.dingtalk.common.device.bluetooth.model;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

import com.alibaba.android.dingtalk.common.device.bluetooth.sdk.ble.central.scan.BluetoothLeDevice;

import java.nio.charset.StandardCharsets;

import taurus.HmacUtil;

public class BleDevice {

    private static final int AD_SHORT_NAME = 0x08;
    private static final int AD_COMPLETE_NAME = 0x09;
    private static final int AD_MANUFACTURER_DATA = 0xFF;

    public String deviceId;
    public String name;
    public String deviceName;
    public String localName;
    public int RSSI;
    public String advertisData;
    public String manufacturerData;

    public static BleDevice convert(BluetoothLeDevice device) {
        BleDevice ble = new BleDevice();
        if (device == null) {
            return ble;
        }
        ble.deviceId = device.address;
        ble.name = device.name;
        ble.deviceName = device.name;
        ble.RSSI = device.rssi;
        ble.advertisData = toHex(device.scanRecord);
        parseScanRecord(ble, device.scanRecord);
        return ble;
    }

    @SuppressLint("MissingPermission")
    public static BleDevice createBleDevice(BluetoothDevice device) {
        BleDevice ble = new BleDevice();
        if (device == null) {
            return ble;
        }
        ble.deviceId = device.getAddress();
        try {
            ble.name = device.getName();
        } catch (SecurityException e) {
            ble.name = null;
        }
        ble.deviceName = ble.name;
        return ble;
    }

    /** Reads the local name and manufacturer data from the advertisement's length-type-value records. */
    private static void parseScanRecord(BleDevice ble, byte[] record) {
        if (record == null) {
            return;
        }
        int i = 0;
        while (i < record.length) {
            int length = record[i] & 0xFF;
            if (length == 0 || i + length >= record.length) {
                break;
            }
            int type = record[i + 1] & 0xFF;
            int start = i + 2;
            int count = length - 1;
            if (type == AD_COMPLETE_NAME || (type == AD_SHORT_NAME && ble.localName == null)) {
                ble.localName = new String(record, start, count, StandardCharsets.UTF_8);
            } else if (type == AD_MANUFACTURER_DATA) {
                byte[] data = new byte[count];
                System.arraycopy(record, start, data, 0, count);
                ble.manufacturerData = toHex(data);
            }
            i += length + 1;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = HmacUtil.toHex(bytes);
        return hex == null ? null : hex.toString();
    }
}
