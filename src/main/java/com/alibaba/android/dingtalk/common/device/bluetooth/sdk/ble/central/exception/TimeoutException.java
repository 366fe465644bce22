/*
 * Raised when a Bluetooth LE operation (connect, read, write...) gets no answer from the device
 * in time; the bridge reports it as its own error code.
 */
package com.alibaba.android.dingtalk.common.device.bluetooth.sdk.ble.central.exception;

public class TimeoutException extends Exception {

    public TimeoutException(String message) {
        super(message);
    }
}
