/*
 * How a Bluetooth socket session reaches its device: the RFCOMM service UUID (the serial port
 * profile unless set) and whether the channel is secure (needs a bond) or insecure.
 */
package taurus;

import java.util.UUID;

public class ConnectionOptions {
    /** The serial port profile, which most classic-Bluetooth peripherals serve. */
    public static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";

    public String uuid = SPP_UUID;
    public boolean secure = true;

    UUID serviceUuid() {
        return UUID.fromString(uuid == null ? SPP_UUID : uuid);
    }
}
