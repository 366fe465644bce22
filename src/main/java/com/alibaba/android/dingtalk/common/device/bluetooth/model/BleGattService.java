/*
 * A GATT service of a connected device as the mini-app Bluetooth API reports it: its UUID and
 * whether it is a primary service.
 */
package com.alibaba.android.dingtalk.common.device.bluetooth.model;

public class BleGattService {

    public String serviceId;
    public boolean isPrimary;
}
