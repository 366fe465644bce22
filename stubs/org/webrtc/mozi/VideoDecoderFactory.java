/*
 * Stand-in for the media engine's (WebRTC fork) video decoder factory type, which no registry
 * serves; decoders are made inside the native engine.
 */
package org.webrtc.mozi;

public interface VideoDecoderFactory {
}
