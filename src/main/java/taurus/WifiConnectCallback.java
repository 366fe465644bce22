/*
 * Hears how WifiConnector2's attempt to join a Wi-Fi network goes: started, connected, or failed
 * with the reason.
 */
package taurus;

import com.alibaba.android.dingtalk.common.device.network.wifi.WifiErrorEnum;

public interface WifiConnectCallback {
    void onConnectStart(String ssid, String bssid);

    void onConnectSuccess(String ssid, String bssid);

    void onConnectFailure(String ssid, String bssid, WifiErrorEnum error);
}
