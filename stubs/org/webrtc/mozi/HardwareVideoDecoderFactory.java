/*
 * Stand-in for the media engine's (WebRTC fork) MediaCodec decoder factory, which no registry
 * serves: its settings (config, EGL context for texture output, codec wrapper factory, and the
 * largest frame it decodes in hardware, 0 for no limit); the decoders are the native engine's.
 */
package org.webrtc.mozi;

public class HardwareVideoDecoderFactory implements VideoDecoderFactory {
    public final McsConfigHelper configHelper;
    public final EglBase.Context sharedContext;
    public final Object codecWrapperFactory;
    public final int maxHardwareFrameSize;

    public HardwareVideoDecoderFactory(McsConfigHelper configHelper, EglBase.Context sharedContext,
            Object codecWrapperFactory) {
        this(configHelper, sharedContext, codecWrapperFactory, 0);
    }

    protected HardwareVideoDecoderFactory(McsConfigHelper configHelper, EglBase.Context sharedContext,
            Object codecWrapperFactory, int maxHardwareFrameSize) {
        this.configHelper = configHelper;
        this.sharedContext = sharedContext;
        this.codecWrapperFactory = codecWrapperFactory;
        this.maxHardwareFrameSize = maxHardwareFrameSize;
    }
}
