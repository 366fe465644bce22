/*
 * Connects on Android Q and later by asking ConnectivityManager for a Wi-Fi network described by a
 * WifiNetworkSpecifier, rather than adding a saved configuration. The configuration's SSID,
 * optional BSSID and WPA-PSK key are copied into the specifier. A network callback reports
 * availability through the makeListener wrapper, alongside a timeout on the main looper. The
 * callback is held in a static field, so a new connect replaces the request and disconnect
 * releases it.
 */
package com.alibaba.android.dingtalk.common.device.network.wifi.sdk.compat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.MacAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Handler;
import android.os.Looper;
import android.os.PatternMatcher;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.common.device.network.wifi.WifiErrorEnum;

import taurus.RemoteConfig;
import taurus.TagLogger;
import taurus.WifiConnectListener;

public class WifiConnectorImplV29 extends WifiConnectorImplV16 {
    private static final String TAG = "WifiConnectorImplV29";
    /**
     * Static, so that any instance can unregister a callback registered by another; null when no
     * request is outstanding.
     */
    private static ConnectivityManager.NetworkCallback networkCallback;

    public WifiConnectorImplV29(Context context) {
        super(context);
    }

    @Override
    public void connect(final Context context, WifiConfiguration wifiConfig, final WifiConnectListener listener) {
        // Quotes are stripped because the specifier takes the bare name. The pattern is a literal
        // match, so only a network with exactly this name is matched.
        String ssid = wifiConfig.SSID.replace("\"", "");
        WifiNetworkSpecifier.Builder builder = new WifiNetworkSpecifier.Builder().setSsidPattern(new PatternMatcher(ssid,
                PatternMatcher.PATTERN_LITERAL));
        if (!TextUtils.isEmpty(wifiConfig.BSSID)) {
            builder.setBssid(MacAddress.fromString(wifiConfig.BSSID));
        }
        // A passphrase is set only when the key-management bits include WPA_PSK and a key is
        // present, again with quotes stripped; otherwise none is set.
        if (wifiConfig.allowedKeyManagement.length() != 0 && wifiConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            if (!TextUtils.isEmpty(wifiConfig.preSharedKey)) {
                builder.setWpa2Passphrase(wifiConfig.preSharedKey.replace("\"", ""));
            }
        }
        WifiNetworkSpecifier wifiNetworkSpecifier = builder.build();
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                .setNetworkSpecifier(wifiNetworkSpecifier)
                .build();
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any earlier request is released before the new callback is registered, so one request is
        // outstanding at a time.
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        WifiConnectListener wrapperListener = makeListener(context, handler, listener);
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                if (network == null) {
                    return;
                }
                // Binding the process sends this app's traffic over the new network even when it
                // is not the system default.
                connectivityManager.bindProcessToNetwork(network);
                wrapperListener.onSuccess();
            }

            @Override
            public void onUnavailable() {
                // Unavailability is reported as ERROR_NOT_SUPPORT. The wrapper's failure path
                // calls this class's disconnect, which unregisters the callback.
                wrapperListener.onFailure(WifiErrorEnum.ERROR_NOT_SUPPORT);
            }
        };
        connectivityManager.requestNetwork(networkRequest, networkCallback);
        TagLogger.logMessage(TAG, "connect by connectivityManager");
        // The timeout is scheduled after requestNetwork, and its failure path also releases the
        // callback through disconnect.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                wrapperListener.onFailure(WifiErrorEnum.ERROR_TIMEOUT);
            }
        }, RemoteConfig.getWifiConnectTimeout());
    }

    @Override
    public void disconnect(Context context) {
        if (networkCallback == null) {
            return;
        }

        // Uses the given context, not the application context. If the service is unavailable, the
        // static callback stays registered.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }

        connectivityManager.bindProcessToNetwork(null);
        connectivityManager.unregisterNetworkCallback(networkCallback);
        networkCallback = null;
    }
}
