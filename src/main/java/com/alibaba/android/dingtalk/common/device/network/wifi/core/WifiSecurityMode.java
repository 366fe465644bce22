/*
 * How a Wi-Fi network is secured when the app connects to it: open (no password) or WEP; any other
 * (WPA) network passes no mode.
 */
package com.alibaba.android.dingtalk.common.device.network.wifi.core;

public enum WifiSecurityMode {
    OPEN,
    WEP
}
