/*
 * Extends the OWT client with simulcast and recording queries, access to the renderer, capturer
 * and snapshot providers, creation of beautifiers and effect sources, and a timestamp.
 */
package taurus;

import owt.conference.api.BeautifyStrategy;
import owt.conference.api.OwtClientInterface;

public interface ExtendedClient extends OwtClientInterface {
    boolean isSimulcastEnabled();
    boolean isRecording();
    RendererFactory getRendererFactory();
    CapturerFactory getCapturerFactory();
    VideoSnapshotter getSnapshotter();
    MediaSettings2 createBeautifier(BeautifyStrategy operation);
    EffectSource createEffectSource(EffectSource.EffectOptions options);
    long getTimestamp();
    /** True when MCU audio is to be taken from the SDK's one default layer (AudioMcuSubscribeStrategy). */
    boolean useDefaultMcuAudio();
    /** True: renders go through McsRenderImpl; false: through McsVideoFrameRender (McsRenderFactory). */
    boolean useMcsRender();
    /** The conference attribute version, forwarded by ConfAttributeService.setVersion. */
    void setVersion(long version);
}
