/*
 * Stand-in for the partner video SDK (com.ainemo): what a call is placed with.
 */
package com.ainemo.sdk.otf;

public class NemoCallConfig {
    public String meetingNumber;
    public boolean micMute;
    public boolean videoMute;
    public String meetingPassword;
}
