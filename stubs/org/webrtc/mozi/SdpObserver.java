/*
 * Stand-in for the media engine's (WebRTC fork) receiver of offer/answer outcomes, which no
 * registry serves.
 */
package org.webrtc.mozi;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
