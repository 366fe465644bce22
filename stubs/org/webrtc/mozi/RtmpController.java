/*
 * Stand-in for the media engine's (WebRTC fork) RTMP push controller, which no registry serves:
 * it keeps the tracks handed to it and the latest bitrate report; the native pusher is not rebuilt,
 * so nothing is sent and the observer is told nothing was published.
 */
package org.webrtc.mozi;

import java.util.ArrayList;
import java.util.List;

public class RtmpController {

    public interface Observer {
        void onRtmpStateChanged(int state, String message);
    }

    /** States reported to the observer; they are only compared among themselves. */
    public static final int STATE_FAILED = 0;

    private final Observer observer;
    private final List<MediaStreamTrack> tracks = new ArrayList<>();
    private long bitrateBps;
    private byte fractionLost;
    private long roundTripTimeMs;

    RtmpController(Observer observer) {
        this.observer = observer;
    }

    public void addTrack(AudioTrack track, ArrayList<String> streamIds) {
        tracks.add(track);
        reportNotPublished();
    }

    public void addTrack(VideoTrack track, ArrayList<String> streamIds) {
        tracks.add(track);
        reportNotPublished();
    }

    private void reportNotPublished() {
        if (observer != null) {
            observer.onRtmpStateChanged(STATE_FAILED, "media engine not available");
        }
    }

    public void onBitrateUpdated(long bitrateBps, byte fractionLost, long roundTripTimeMs) {
        this.bitrateBps = bitrateBps;
        this.fractionLost = fractionLost;
        this.roundTripTimeMs = roundTripTimeMs;
    }

    public void dispose() {
        tracks.clear();
    }
}
