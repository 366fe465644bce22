/*
 * Stand-in for the media engine's (WebRTC fork) wrapper that hands an app transport to the
 * signaling engine, which no registry serves.
 */
package org.webrtc.mozi;

public class SignalTransportAdapter {
    private final SignalTransport transport;

    public SignalTransportAdapter(SignalTransport transport) {
        this.transport = transport;
    }

    public SignalTransport getTransport() {
        return transport;
    }
}
