/*
 * Stand-in for the media engine's (WebRTC fork) P2P callback that hands back an id on success,
 * which no registry serves.
 */
package org.webrtc.mozi.p2p;

public interface Callback2 {
    void onSuccess(String result);

    void onFailure(int code, String message);
}
