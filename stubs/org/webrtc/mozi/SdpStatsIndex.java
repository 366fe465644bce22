/*
 * Stand-in for the media engine's (WebRTC fork) statistics keys of a session description, which
 * no registry serves: the session id (o= line), the ICE user fragment and the first audio and
 * video SSRC (0 when the description has none).
 */
package org.webrtc.mozi;

public class SdpStatsIndex {
    private final String sessionId;
    private final String iceUfrag;
    private final Long audioFirstSsrc;
    private final Long videoFirstSsrc;

    public SdpStatsIndex(String sessionId, String iceUfrag, long audioFirstSsrc, long videoFirstSsrc) {
        this.sessionId = sessionId;
        this.iceUfrag = iceUfrag;
        this.audioFirstSsrc = audioFirstSsrc;
        this.videoFirstSsrc = videoFirstSsrc;
    }

    /** True when the description named a session. */
    public boolean isEffective() {
        return sessionId != null && !sessionId.isEmpty();
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getIceUfrag() {
        return iceUfrag;
    }

    public Long getAudioFirstSsrc() {
        return audioFirstSsrc;
    }

    public Long getVideoFirstSsrc() {
        return videoFirstSsrc;
    }
}
