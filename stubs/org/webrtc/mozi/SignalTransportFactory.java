/*
 * Stand-in for the media engine's (WebRTC fork) maker of signaling transports, which no registry
 * serves (OkHttpSignalTransportFactory implements it).
 */
package org.webrtc.mozi;

public interface SignalTransportFactory {
    SignalTransportAdapter createTransport();
}
