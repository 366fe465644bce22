/*
 * Gets the signal strength (dBm) that a legacy readRssi request read from the device.
 */
package taurus;

public interface RssiListener {
    void onRSSIUpdate(int rssi);
}
