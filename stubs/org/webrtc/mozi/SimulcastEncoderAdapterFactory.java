/*
 * Stand-in for the media engine's (WebRTC fork) simulcast encoder factory, which no registry
 * serves: a default encoder factory whose encoders the native engine runs once per layer.
 */
package org.webrtc.mozi;

public class SimulcastEncoderAdapterFactory implements VideoEncoderFactory {
    public final DefaultVideoEncoderFactory layerFactory;

    public SimulcastEncoderAdapterFactory(McsConfigHelper configHelper, EglBase.Context eglContext,
            boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
        this.layerFactory = new DefaultVideoEncoderFactory(configHelper.getNativeMcsConfig(), eglContext,
                enableIntelVp8Encoder, enableH264HighProfile);
    }
}
