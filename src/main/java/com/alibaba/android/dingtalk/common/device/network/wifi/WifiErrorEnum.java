/*
 * Why connecting to a Wi-Fi network failed, with the error code and reason reported to the page
 * that asked.
 */
package com.alibaba.android.dingtalk.common.device.network.wifi;

public enum WifiErrorEnum {
    ERROR_NOT_INVOKE_START_WIFI(1, "startWifi was not called"),
    ERROR_NOT_SUPPORT(2, "Wi-Fi is not supported"),
    ERROR_PASSWORD_ERROR(3, "wrong password"),
    ERROR_TIMEOUT(4, "connection timed out"),
    ERROR_DUPLICATE_CONNECT(5, "a connection is already in progress"),
    ERROR_NOT_OPEN_WIFI(6, "Wi-Fi is off"),
    ERROR_NOT_OPEN_GPS_LOCATION(7, "location is off"),
    ERROR_INVALID_SSID(8, "invalid SSID"),
    ERROR_USER_REJECT_AUTHORIZATION(9, "the user refused the permission"),
    ERROR_NOT_CONFIG_WIFI_IN_BACKGROUND(10, "Wi-Fi cannot be configured in the background"),
    ERROR_OTHER(11, "other error");

    private final int errorCode;
    private final String errorReason;

    WifiErrorEnum(int errorCode, String errorReason) {
        this.errorCode = errorCode;
        this.errorReason = errorReason;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }
}
