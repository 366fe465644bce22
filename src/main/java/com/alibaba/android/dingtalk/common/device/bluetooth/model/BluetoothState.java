/*
 * Power state of the Bluetooth adapter as the mini-app bridge reports it. The bridge compares
 * BleService.getState() with these ordinals and indexes its error texts with ordinal - 1, so the
 * order (ON, OFF, RESETTING, UNAUTHORIZED, UNKNOWN) is fixed.
 */
package com.alibaba.android.dingtalk.common.device.bluetooth.model;

public enum BluetoothState {
    ON,
    OFF,
    RESETTING,
    UNAUTHORIZED,
    UNKNOWN
}
