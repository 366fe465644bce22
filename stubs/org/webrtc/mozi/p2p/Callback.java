/*
 * Stand-in for the media engine's (WebRTC fork) P2P operation callback, which no registry serves.
 */
package org.webrtc.mozi.p2p;

public interface Callback {
    void onSuccess();

    void onFailure(int code, String message);
}
