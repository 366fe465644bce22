/*
 * Told by WifiManagerHelper when the device has connected to a Wi-Fi network.
 */
package taurus;

import android.net.wifi.WifiInfo;

public interface OnWifiConnectedListener {

    void OnWifiConnectedInfo(WifiInfo info);
}
