/*
 * Base type for the Wi-Fi connectors: each one tries a connection, reports the outcome to a
 * WifiConnectListener, and releases its own listening state on disconnect.
 */
package com.alibaba.android.dingtalk.common.device.network.wifi.sdk.compat;

import android.content.Context;
import android.net.wifi.WifiConfiguration;

import taurus.WifiConnectListener;

public abstract class WifiConnector {
    public WifiConnector(Context context) {
    }

    public abstract void connect(Context context, WifiConfiguration wifiConfiguration, WifiConnectListener wifiConnectListener);

    public abstract void disconnect(Context context);
}
