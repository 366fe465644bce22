/*
 * Connects to a given network through the saved-configuration Wi-Fi APIs and the hidden
 * WifiManager.connect(int, ActionListener), which it reaches by reflection. A connect call removes
 * any saved network that matches the request and adds the new configuration. It then schedules a
 * timeout on the main looper and registers a receiver for network state broadcasts, and only after
 * that starts the connection. The receiver, the timeout and connection errors all report through
 * one wrapper from makeListener, whose failure path calls disconnect to unregister the receiver.
 * Subclasses change only how the connection is started or replace connect entirely.
 */
package com.alibaba.android.dingtalk.common.device.network.wifi.sdk.compat;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.alibaba.android.dingtalk.common.device.network.wifi.WifiErrorEnum;

import java.util.List;

import taurus.RemoteConfig;
import taurus.TagLogger;
import taurus.WifiConnectListener;

public class WifiConnectorImplHideApi extends WifiConnector {
    private static final String TAG = "WifiConnectorImplHideApi";
    private final WifiManager wifiManager;
    /**
     * Receiver for the attempt in progress, or null when none is registered; each
     * registerStateReceiver call replaces it and unregisterStateReceiver clears it.
     */
    private BroadcastReceiver stateReceiver;

    public WifiConnectorImplHideApi(Context context) {
        super(context);
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void connect(final Context context, final WifiConfiguration wifiConfig, final WifiConnectListener listener) {
        // The matching saved entry is removed first so that addNetwork creates a fresh entry from
        // wifiConfig. A null lookup result (no match, or a missing permission) makes forgetNetwork
        // only log.
        WifiConfiguration wifiConfiguration = findConfiguredNetwork(context, wifiConfig);
        forgetNetwork(context, wifiConfiguration);

        //添加指定网络
        int netId = wifiManager.addNetwork(wifiConfig);
        // addNetwork returns -1 when it rejects the configuration; the attempt ends before any
        // receiver or timeout exists, so nothing needs cleanup.
        if (netId == -1) {
            TagLogger.logMessage(TAG, "add or update network failed");
            listener.onFailure(WifiErrorEnum.ERROR_INVALID_SSID);
            return;
        }

        final Handler handler = new Handler(Looper.getMainLooper());
        WifiConnectListener wrapperListener = makeListener(context, handler, listener);
        // The timeout runs on the main thread after RemoteConfig.getWifiConnectTimeout()
        // milliseconds and goes through the wrapper, so it also unregisters the receiver.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                wrapperListener.onFailure(WifiErrorEnum.ERROR_TIMEOUT);
            }
        }, RemoteConfig.getWifiConnectTimeout());

        //注册广播接收者，监听网络状态
        registerStateReceiver(context, wifiConfig, wrapperListener);
        // The receiver is registered before the connection is started, so a state broadcast sent
        // right after connecting is not missed.
        connectByNetworkId(context, netId, wrapperListener);
    }

    /**
     * 移除配置过的网络
     */
    public static void forgetNetwork(Context context, WifiConfiguration wifiConfiguration) {
        if (wifiConfiguration == null) {
            TagLogger.logMessage(TAG, "wifi configuration not existed");
            return;
        }

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Disable and remove use the networkId of the saved entry, not of the new configuration.
        // Their boolean results are only logged and never stop the method, and saveConfiguration
        // then persists the removal.
        TagLogger.logMessage(TAG, "disableNetwork:" + wifiManager.disableNetwork(wifiConfiguration.networkId));
        TagLogger.logMessage(TAG, "removeNetwork:" + wifiManager.removeNetwork(wifiConfiguration.networkId));
        wifiManager.saveConfiguration();
    }

    /***
     * 查找已经配置过的网络
     */
    private WifiConfiguration findConfiguredNetwork(Context context, WifiConfiguration updatedConfiguration) {
        // From Android 8.1, reading saved networks needs fine location. On Q and later the list is
        // read only if overlays may be drawn. In either blocked case the lookup reports no match
        // without calling getConfiguredNetworks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Settings.canDrawOverlays(context)) {
            return null;
        }

        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        if (list != null && !list.isEmpty()) {
            for (WifiConfiguration configuration : list) {
                TagLogger.logMessage(TAG, "configured network : SSID:" + configuration.SSID + ",BSSID：" + configuration.BSSID);
                // A saved entry with an empty BSSID or the value "any" matches by SSID alone;
                // otherwise both BSSID and SSID must equal the request. Example: a saved entry
                // with BSSID "any" and the same SSID matches a request for any BSSID. The first
                // match in list order wins.
                if (TextUtils.isEmpty(configuration.BSSID) || TextUtils.equals(configuration.BSSID, "any")) {
                    if (TextUtils.equals(configuration.SSID, updatedConfiguration.SSID)) {
                        return configuration;
                    }
                } else {
                    if (TextUtils.equals(configuration.BSSID, updatedConfiguration.BSSID) &&
                            TextUtils.equals(configuration.SSID, updatedConfiguration.SSID)) {
                        return configuration;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Both paths call handler.removeMessages(0) before reporting. On failure it also calls
     * disconnect, so the state receiver is unregistered before the caller learns of the failure.
     */
    protected WifiConnectListener makeListener(final Context context, final Handler handler, final WifiConnectListener listener) {
        return new WifiConnectListener() {
            @Override
            public void onSuccess() {
                handler.removeMessages(0);
                listener.onSuccess();
                TagLogger.logMessage(TAG, "connect successful");
            }

            @Override
            public void onFailure(WifiErrorEnum wifiErrorEnum) {
                handler.removeMessages(0);
                disconnect(context);
                TagLogger.logMessage(TAG, "connect failed:" + wifiErrorEnum);
                listener.onFailure(wifiErrorEnum);
            }
        };
    }

    protected void connectByNetworkId(Context context, int networkId, WifiConnectListener listener) {
        try {
            // Invokes the hidden connect(int, ActionListener) with a null ActionListener, so the
            // outcome is known only through the state receiver or the timeout. Any lookup or
            // invocation error unregisters the receiver and fails with ERROR_NOT_SUPPORT.
            Class listenerClazz =
                    Class.forName("android.net.wifi.WifiManager$ActionListener", false, null);
            wifiManager.getClass().getDeclaredMethod("connect", int.class, listenerClazz)
                    .invoke(wifiManager, networkId, null);
        } catch (Exception exception) {
            TagLogger.logMessage(TAG, "connect" + Log.getStackTraceString(exception));
            unregisterStateReceiver(context);
            listener.onFailure(WifiErrorEnum.ERROR_NOT_SUPPORT);
        }
    }

    @Override
    public void disconnect(Context context) {
        unregisterStateReceiver(context);
    }

    protected void registerStateReceiver(final Context context, final WifiConfiguration updatedConfiguration, final WifiConnectListener listener) {
        // A receiver left from an earlier attempt is unregistered first, so at most one is
        // registered by this instance.
        if (stateReceiver != null) {
            unregisterStateReceiver(context);
        }

        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    int errCode = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                    // An authentication supplicant error is reported as a wrong password. Any other
                    // code is ignored.
                    if (errCode == WifiManager.ERROR_AUTHENTICATING) {
                        listener.onFailure(WifiErrorEnum.ERROR_PASSWORD_ERROR);
                    }
                    return;
                }

                if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    return;
                }

                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Only the CONNECTED state goes on; a missing NetworkInfo or any other state is
                // ignored, and the attempt keeps waiting.
                if (networkInfo == null || !networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return;
                }
                if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    TagLogger.logMessage(TAG, "wifi disconnected");
                    return;
                }

                // The broadcast alone is not enough: the current connection must have completed
                // supplicant negotiation and carry the requested SSID. The two SSIDs are compared
                // exactly as stored, quotes included.
                WifiInfo connectedWifi = wifiManager.getConnectionInfo();
                if (connectedWifi == null || connectedWifi.getSupplicantState() != SupplicantState.COMPLETED) {
                    return;
                }
                if (!TextUtils.equals(connectedWifi.getSSID(), updatedConfiguration.SSID)) {
                    return;
                }
                TagLogger.logMessage(TAG, "connected wifi info: SSID:" + connectedWifi.getSSID() + ",BSSID:" + connectedWifi.getBSSID());
                // With no BSSID requested, any access point with the SSID counts as success.
                // Otherwise the connected BSSID must match; a different one leaves the attempt
                // waiting for a later broadcast or the timeout.
                if (TextUtils.isEmpty(updatedConfiguration.BSSID)) {
                    listener.onSuccess();
                } else {
                    if (TextUtils.equals(updatedConfiguration.BSSID, connectedWifi.getBSSID())) {
                        listener.onSuccess();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        context.registerReceiver(stateReceiver, filter);
    }

    protected void unregisterStateReceiver(Context context) {
        // Once the receiver is cleared, further calls do nothing, so both connectByNetworkId and
        // the failure wrapper can call this in sequence.
        if (context == null || stateReceiver == null) {
            return;
        }
        context.unregisterReceiver(stateReceiver);
        stateReceiver = null;
    }
}
