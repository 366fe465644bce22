/*
 * Reports the outcome of a Wi-Fi connect to the app monitor as an alarm point: code 0 is a
 * success, any other code a failure with its reason. The network's ssid goes along as the
 * argument.
 */
package taurus;

import com.alibaba.mtl.appmonitor.AppMonitor;

public final class WifiStatistics {

    private static final String MODULE = "wifi";
    private static final String POINT_CONNECT = "connect";

    private WifiStatistics() {
    }

    public static void report(String ssid, int code, String reason) {
        if (code == 0) {
            AppMonitor.Alarm.commitSuccess(MODULE, POINT_CONNECT, ssid);
        } else {
            AppMonitor.Alarm.commitFail(MODULE, POINT_CONNECT, ssid, String.valueOf(code), reason);
        }
    }
}
