/*
 * Stand-in for the media engine's (WebRTC fork) video encoder factory type, which no registry
 * serves; encoders are made inside the native engine.
 */
package org.webrtc.mozi;

public interface VideoEncoderFactory {
}
