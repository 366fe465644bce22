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
}
