/*
 * A GATT characteristic as the mini-app Bluetooth API reports it: its UUID, its service's UUID,
 * the last value as hex text and which operations it allows (read, write, notify, indicate).
 */
package com.alibaba.android.dingtalk.common.device.bluetooth.model;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.LinkedHashMap;
import java.util.Map;

import taurus.BleUtils;

public class BleGattCharacteristic {

    public String characteristicId;
    public String serviceId;
    public String value;
    public Map<String, Boolean> properties;

    public static BleGattCharacteristic createCharacteristic(BluetoothGattCharacteristic characteristic) {
        BleGattCharacteristic c = new BleGattCharacteristic();
        c.characteristicId = characteristic.getUuid().toString();
        if (characteristic.getService() != null) {
            c.serviceId = characteristic.getService().getUuid().toString();
        }
        c.value = BleUtils.toHex(characteristic.getValue());
        int p = characteristic.getProperties();
        c.properties = new LinkedHashMap<>();
        c.properties.put("read", (p & BluetoothGattCharacteristic.PROPERTY_READ) != 0);
        c.properties.put("write", (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0);
        c.properties.put("notify", (p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0);
        c.properties.put("indicate", (p & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0);
        return c;
    }

    public static BleGattCharacteristic createCharacteristic(String serviceUUID, String characteristicUUID, String data) {
        BleGattCharacteristic c = new BleGattCharacteristic();
        c.serviceId = serviceUUID;
        c.characteristicId = characteristicUUID;
        c.value = data;
        return c;
    }
}
