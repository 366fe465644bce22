/*
 * Stand-in for the media engine's (WebRTC fork) default decoder factory, which no registry serves:
 * the config and the hardware factory it prefers before software decoding.
 */
package org.webrtc.mozi;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    public final McsConfig config;
    public final HardwareVideoDecoderFactory hardwareFactory;

    public DefaultVideoDecoderFactory(McsConfig config, HardwareVideoDecoderFactory hardwareFactory) {
        this.config = config;
        this.hardwareFactory = hardwareFactory;
    }
}
