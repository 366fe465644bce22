/*
 * Picks one WifiConnector implementation when constructed and forwards connect and disconnect
 * calls to it. Below Android Q (API 29) it uses the reflection-based connector. On Q and later it
 * uses the enableNetwork-based connector if the app may draw overlays, and the
 * NetworkRequest-based connector if not. A connect call first checks that Wi-Fi is switched on,
 * then passes the request to the delegate with a listener that relays success and failure
 * unchanged. Exceptions thrown by the delegate are logged and not propagated.
 */
package com.alibaba.android.dingtalk.common.device.network.wifi.sdk;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.alibaba.android.dingtalk.common.device.network.wifi.WifiErrorEnum;
import com.alibaba.android.dingtalk.common.device.network.wifi.sdk.compat.WifiConnector;
import com.alibaba.android.dingtalk.common.device.network.wifi.sdk.compat.WifiConnectorImplHideApi;
import com.alibaba.android.dingtalk.common.device.network.wifi.sdk.compat.WifiConnectorImplV16;
import com.alibaba.android.dingtalk.common.device.network.wifi.sdk.compat.WifiConnectorImplV29;

import taurus.TagLogger;
import taurus.WifiConnectListener;

public class WifiConnectorCompat extends WifiConnector {
    private static final String TAG = "WifiConnectorCompat";
    private final WifiManager wifiManager;
    private final WifiConnector delegate;

    public WifiConnectorCompat(Context context) {
        super(context);
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The delegate is fixed for the lifetime of this object, so an overlay permission granted
        // later only changes the choice for a new instance.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            delegate = new WifiConnectorImplHideApi(context);
        } else if (Settings.canDrawOverlays(context)) {
            delegate = new WifiConnectorImplV16(context);
        } else {
            delegate = new WifiConnectorImplV29(context);
        }
    }

    @Override
    public void connect(Context context, WifiConfiguration wifiConfiguration, WifiConnectListener listener) {
        // With Wi-Fi off the delegate is never reached, so no network is added or requested and
        // the listener fails at once with ERROR_NOT_OPEN_WIFI.
        if (!wifiManager.isWifiEnabled()) {
            listener.onFailure(WifiErrorEnum.ERROR_NOT_OPEN_WIFI);
            return;
        }
        try {
            delegate.connect(context, wifiConfiguration, new WifiConnectListener() {
                @Override
                public void onSuccess() {
                    listener.onSuccess();
                }

                @Override
                public void onFailure(WifiErrorEnum wifiErrorEnum) {
                    listener.onFailure(wifiErrorEnum);
                }
            });
        } catch (Exception exception) {
            // An exception from the delegate is only logged here; the caller's listener gets no
            // callback for it from this method.
            TagLogger.logMessage(TAG, "connect:" + Log.getStackTraceString(exception));
        }
    }

    @Override
    public void disconnect(Context context) {
        try {
            delegate.disconnect(context);
        } catch (Exception exception) {
            // As with connect, a failure while releasing the delegate's listening state is logged
            // and not rethrown.
            TagLogger.logMessage(TAG, "disconnect:" + Log.getStackTraceString(exception));
        }
    }
}
