/*
 * Network facts that the location API reports with a fix: the connection type ("wifi", "4g" ...),
 * the SIM's operator (MCC+MNC), and whether Wi-Fi and mobile data are switched on.
 */
package taurus;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class NetworkInfoUtils {

    public static String getNetType(Context context) {
        return ActivityHelper2.getNetworkType(context);
    }

    public static String getOperatorType(Context context) {
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        String operator = tm.getSimOperator();
        return operator == null ? "" : operator;
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wm = context == null ? null
                : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }

    public static boolean isMobileEnabled(Context context) {
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        try {
            return tm.isDataEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }
}
