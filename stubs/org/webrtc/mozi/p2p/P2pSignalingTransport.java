/*
 * Stand-in for the media engine's (WebRTC fork) P2P signaling transport, which no registry serves:
 * the app's channel that sends signaling messages and hands received ones to its observers.
 */
package org.webrtc.mozi.p2p;

public interface P2pSignalingTransport {

    interface P2pSignalingTransportObserver {
        void onReceiveSignaling(P2pSignaling signaling);
    }

    void addObserver(P2pSignalingTransportObserver observer);

    void sendSignaling(P2pSignaling signaling, Callback callback);
}
