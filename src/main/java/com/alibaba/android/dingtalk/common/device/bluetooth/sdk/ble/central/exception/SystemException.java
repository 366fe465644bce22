/*
 * Raised when the Android Bluetooth stack refuses a Bluetooth LE operation (the GATT call returns
 * false or reports a failure status); the bridge reports it as a system error.
 */
package com.alibaba.android.dingtalk.common.device.bluetooth.sdk.ble.central.exception;

public class SystemException extends Exception {

    public SystemException(String message) {
        super(message);
    }
}
