/*
 * Network helpers: whether the active network is Wi-Fi, the Wi-Fi signal strength, and one
 * process-wide listener for cellular signal changes registered with the TelephonyManager.
 */
package com.alibaba.doraemon.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellSignalStrength;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.util.List;

public class NetworkUtils {

    private static PhoneStateListener sSignalListener;

    @SuppressWarnings("deprecation")
    public static boolean isWifi(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** RSSI of the connected Wi-Fi in dBm, or -1 when it cannot be read. */
    @SuppressWarnings("deprecation")
    public static int getWifiRssi(Context context) {
        if (context == null) {
            return -1;
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null || wm.getConnectionInfo() == null) {
            return -1;
        }
        return wm.getConnectionInfo().getRssi();
    }

    /** Replaces any listener registered before; a later unregister stops the updates. */
    @SuppressWarnings("deprecation")
    public static synchronized void registerPhoneSignalChangeListener(Context context, final PhoneSignalListener listener) {
        TelephonyManager tm = telephony(context);
        if (tm == null || listener == null) {
            return;
        }
        if (sSignalListener != null) {
            tm.listen(sSignalListener, PhoneStateListener.LISTEN_NONE);
        }
        sSignalListener = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                List<CellSignalStrength> strengths = signalStrength.getCellSignalStrengths();
                if (strengths.isEmpty()) {
                    return;
                }
                CellSignalStrength strength = strengths.get(0);
                listener.onSignalChanged(strength.getDbm(), strength.getLevel() * 25);
            }
        };
        try {
            tm.listen(sSignalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        } catch (SecurityException e) {
            sSignalListener = null;
        }
    }

    @SuppressWarnings("deprecation")
    public static synchronized void unregisterPhoneSignalChangeListener(Context context) {
        TelephonyManager tm = telephony(context);
        if (tm != null && sSignalListener != null) {
            tm.listen(sSignalListener, PhoneStateListener.LISTEN_NONE);
        }
        sSignalListener = null;
    }

    private static TelephonyManager telephony(Context context) {
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
