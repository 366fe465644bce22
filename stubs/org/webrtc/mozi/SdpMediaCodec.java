/*
 * Stand-in for the media engine's (WebRTC fork) codec entry of a session description, which no
 * registry serves: name, clock rate and (for H.264) profile.
 */
package org.webrtc.mozi;

public class SdpMediaCodec {
    private final String name;
    private final int frequency;
    private final String profile;

    public SdpMediaCodec(String name, int frequency, String profile) {
        this.name = name;
        this.frequency = frequency;
        this.profile = profile;
    }

    public String getName() {
        return name;
    }

    public int getFrequency() {
        return frequency;
    }

    public String getProfile() {
        return profile;
    }
}
