/*
 * Stand-in for the media engine's (WebRTC fork) default encoder factory, which no registry serves:
 * the settings it is made with (config, EGL context for texture input, Intel VP8 and H.264 high
 * profile switches, key frame interval); the encoders are the native engine's.
 */
package org.webrtc.mozi;

public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    public final McsConfig config;
    public final EglBase.Context eglContext;
    public final boolean enableIntelVp8Encoder;
    public final boolean enableH264HighProfile;
    public final int keyFrameIntervalMs;

    public DefaultVideoEncoderFactory(McsConfig config, EglBase.Context eglContext, boolean enableIntelVp8Encoder,
            boolean enableH264HighProfile) {
        this(config, eglContext, enableIntelVp8Encoder, enableH264HighProfile, 0);
    }

    public DefaultVideoEncoderFactory(McsConfigHelper configHelper, EglBase.Context eglContext,
            boolean enableIntelVp8Encoder, boolean enableH264HighProfile, int keyFrameIntervalMs) {
        this(configHelper.getNativeMcsConfig(), eglContext, enableIntelVp8Encoder, enableH264HighProfile,
                keyFrameIntervalMs);
    }

    private DefaultVideoEncoderFactory(McsConfig config, EglBase.Context eglContext, boolean enableIntelVp8Encoder,
            boolean enableH264HighProfile, int keyFrameIntervalMs) {
        this.config = config;
        this.eglContext = eglContext;
        this.enableIntelVp8Encoder = enableIntelVp8Encoder;
        this.enableH264HighProfile = enableH264HighProfile;
        this.keyFrameIntervalMs = keyFrameIntervalMs;
    }
}
