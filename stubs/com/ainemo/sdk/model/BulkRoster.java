/*
 * Stand-in for the partner video SDK (com.ainemo): one participant in a roster change.
 */
package com.ainemo.sdk.model;

public class BulkRoster {
    public String deviceId;
    public long participantId;
    public String deviceAlias;
    public String deviceName;
    public String deviceType;
    public boolean isAudioMute;
    public boolean isVideoMute;
    public boolean onHold;
}
