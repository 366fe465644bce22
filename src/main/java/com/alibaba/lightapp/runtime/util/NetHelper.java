/*
 * Reads network facts from Android system services: the Wi-Fi link speed, the device's total
 * received traffic in kilobytes, and whether the active network is usable. The ApplicationInfo for
 * this package is looked up once and cached in a static field, so later traffic reads skip the
 * PackageManager call.
 */
package com.alibaba.lightapp.runtime.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.alibaba.doraemon.Doraemon;

import taurus.AppContextHolder;

public class NetHelper {

    /**
     * Filled by the first successful lookup in getApplicationInfo; it stays null after a failed
     * lookup, so the next call tries again.
     */
    private static ApplicationInfo mApplicationInfo;

    public static int getWifiLinkSpeed() {
        Context context = AppContextHolder.getInstance().getContext();
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            // 获取当前Wi-Fi连接信息
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // 判断Wi-Fi信息是否存在
            if (wifiInfo != null) {
                // 连接Wi-Fi后可查看返回速度(单位Mbps=兆比特每秒)
                return wifiInfo.getLinkSpeed();
            }
        }
        // With no Wi-Fi service or no connection info the result is 0, which callers cannot tell
        // apart from a real zero speed.
        return 0;
    }

    public static long getTotalRxKBytes() {
        try {
            // Without ApplicationInfo the uid falls back to 0.
            int uid = getApplicationInfo() != null ? getApplicationInfo().uid : 0;
            // The per-uid figure only serves as a support probe; the value returned is the
            // device-wide total, integer-divided so that 2047 bytes give 1 KB.
            if (TrafficStats.getUidRxBytes(uid) != TrafficStats.UNSUPPORTED) {
                long rxBytes = TrafficStats.getTotalRxBytes();
                return rxBytes / 1024;
            } else {
                // Unsupported statistics give 0, and so does anything thrown by the probe or the
                // read.
                return 0;
            }
        } catch (Throwable e) {
            // ignore
        }
        return 0;
    }


    private static ApplicationInfo getApplicationInfo() {
        if (mApplicationInfo != null) {
            return mApplicationInfo;
        }
        PackageManager pm = AppContextHolder.getInstance().getContext().getPackageManager();
        if (pm != null) {
            try {
                mApplicationInfo = pm.getApplicationInfo(AppContextHolder.getInstance().getContext().getPackageName(), PackageManager.MATCH_UNINSTALLED_PACKAGES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return mApplicationInfo;
    }

    public static boolean isNetOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) Doraemon.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // On API 30 and later the check goes through NetworkCapabilities; older releases use the
        // NetworkInfo path below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            final Network network = connectivityManager.getActiveNetwork();
            if (network == null) {
                return false;
            }
            final NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (capabilities == null) {
                return false;
            }
            // A network counts only if it offers internet access, has been validated, and runs
            // over cellular, Wi-Fi or Ethernet; a captive portal that is not yet validated
            // therefore returns false.
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                    && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // On this path a network that is still connecting already counts as online, a looser
            // test than the capability check above.
            return networkInfo != null && networkInfo.isConnectedOrConnecting();
        }
    }
}
