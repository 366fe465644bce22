/*
 * The outcome of a Bluetooth operation for the mini-app bridge: success, the error as
 * {code, message}, the operation's data (obj), and whether the answer is already final
 * (syncReturn) or comes later through a listener.
 */
package com.alibaba.android.dingtalk.common.device.bluetooth.model;

public class BleResult {

    public boolean success;
    public String[] error;
    public Object obj;
    public boolean syncReturn = true;

    public static BleResult success(Object data) {
        BleResult result = new BleResult();
        result.success = true;
        result.obj = data;
        return result;
    }

    public static BleResult fail(String code, String message) {
        BleResult result = new BleResult();
        result.success = false;
        result.error = new String[]{code, message};
        return result;
    }

    public String getErrorCode() {
        return error != null && error.length > 0 ? error[0] : null;
    }

    public String getErrorMessage() {
        return error != null && error.length > 1 ? error[1] : null;
    }
}
