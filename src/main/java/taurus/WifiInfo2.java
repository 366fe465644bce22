/*
 * One Wi-Fi network as the light-app runtime reports it to pages: its name (ssid), access point
 * (bssid), signal level (dBm), when it was last seen and whether the device is connected to it
 * (1) or not (0).
 */
package taurus;

import java.io.Serializable;

public class WifiInfo2 implements Serializable {
    public String ssid;
    public String bssid;
    public int level;
    public long timestamp;
    public int connected;
}
