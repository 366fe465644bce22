/*
 * Stand-in for the partner video SDK (com.ainemo): one meeting participant.
 */
package com.ainemo.sdk.otf;

public class Roster {
    private String deviceId;
    private String deviceName;

    public String getDeviceId() { return deviceId; }
    public String getDeviceName() { return deviceName; }
}
