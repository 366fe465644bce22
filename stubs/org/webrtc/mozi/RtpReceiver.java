/*
 * Stand-in for the media engine's (WebRTC fork) track receiver, which no registry serves.
 */
package org.webrtc.mozi;

public class RtpReceiver {
    private final MediaStreamTrack track;

    public RtpReceiver(MediaStreamTrack track) {
        this.track = track;
    }

    public MediaStreamTrack track() {
        return track;
    }
}
