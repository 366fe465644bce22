/*
 * Stand-in for the media engine's (WebRTC fork) ICE candidate, which no registry serves: the SDP
 * line of a candidate and the media section (mid and index) it belongs to.
 */
package org.webrtc.mozi;

public class IceCandidate {
    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
    }

    @Override
    public String toString() {
        return sdpMid + ":" + sdpMLineIndex + ":" + sdp;
    }
}
