/*
 * Saved Wi-Fi configurations for WifiConnector2: turns Wi-Fi on before a connect, finds the saved
 * configuration of a network, and gives the highest priority among the saved ones so that a new
 * network can be placed above them.
 */
package taurus;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class WifiHelper {
    private static final String TAG = "WifiHelper";

    private final WifiManager wifiManager;

    public WifiHelper(Context context, WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    /**
     * 连接前打开 Wi-Fi
     */
    public void prepare() {
        if (wifiManager != null && !wifiManager.isWifiEnabled()) {
            boolean enabled = wifiManager.setWifiEnabled(true);
            Log.i(TAG, "enable wifi: " + enabled);
        }
    }

    /**
     * The highest priority among the saved configurations, 0 when there are none.
     */
    public int getMaxPriority() {
        int max = 0;
        List<WifiConfiguration> configs = wifiManager == null ? null : wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                if (config.priority > max) {
                    max = config.priority;
                }
            }
        }
        return max;
    }

    /**
     * The saved configuration of the network named ssid (quoted or not), or null.
     */
    public WifiConfiguration findConfiguration(String ssid) {
        if (TextUtils.isEmpty(ssid) || wifiManager == null) {
            return null;
        }
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs == null) {
            return null;
        }
        String quoted = ssid.startsWith("\"") ? ssid : "\"" + ssid + "\"";
        for (WifiConfiguration config : configs) {
            if (TextUtils.equals(config.SSID, quoted)) {
                return config;
            }
        }
        return null;
    }
}
