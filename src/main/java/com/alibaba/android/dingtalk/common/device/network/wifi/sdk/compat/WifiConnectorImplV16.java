/*
 * Keeps the reflection-based connector's whole connect flow, but starts the connection with the
 * public WifiManager.enableNetwork(netId, true) instead of reflection.
 */
package com.alibaba.android.dingtalk.common.device.network.wifi.sdk.compat;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.alibaba.android.dingtalk.common.device.network.wifi.WifiErrorEnum;

import taurus.TagLogger;
import taurus.WifiConnectListener;

public class WifiConnectorImplV16 extends WifiConnectorImplHideApi {
    private static final String TAG = "WifiConnectorImplV16";
    private final WifiManager wifiManager2;

    public WifiConnectorImplV16(Context context) {
        super(context);
        wifiManager2 = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    protected void connectByNetworkId(Context context, int networkId, WifiConnectListener listener) {
        // True only means the request was accepted; success still comes from the state receiver or
        // the timeout. False fails at once with ERROR_INVALID_SSID, and the wrapper then
        // unregisters the receiver.
        if (wifiManager2.enableNetwork(networkId, true)) {
            return;
        }
        TagLogger.logMessage(TAG, "[WifiConnectorImplV16]-connect enableNetwork network failed");
        listener.onFailure(WifiErrorEnum.ERROR_INVALID_SSID);
    }
}
