/*
 * Told by WifiManagerHelper when a Wi-Fi scan has delivered its list of access points.
 */
package taurus;

import android.net.wifi.ScanResult;

import java.util.List;

public interface OnGetWifiListListener {

    void OnGetWifiList(List<ScanResult> scanResults);
}
