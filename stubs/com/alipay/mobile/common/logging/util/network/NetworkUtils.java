/*
 * Stand-in for NetworkUtils of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.common.logging.util.network;

import android.content.Context;

public class NetworkUtils {
    /** Whether the device is connected through Wi-Fi or mobile data. */
    public static boolean isWiFiMobileNetwork(Context context) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected()
                && (info.getType() == android.net.ConnectivityManager.TYPE_WIFI
                || info.getType() == android.net.ConnectivityManager.TYPE_MOBILE);
    }
}
