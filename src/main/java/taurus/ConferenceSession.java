/*
 * Adds ExtendedClient media helpers to a ConferenceClient built from an Android Context, session
 * config and SslClientConfiguration. The Context kept here feeds the beautifier and effect source.
 * Renderer and capturer factories are built on first request and reused, while beautifiers, effect
 * sources and snapshotters are new on every call. Status queries return fixed values.
 */
package taurus;

import android.content.Context;

import owt.base.OWTContext;
import owt.base.OwtSessionConfig;
import owt.conference.api.BeautifyStrategy;

public class ConferenceSession extends ConferenceClient implements ExtendedClient {
    private CapturerFactory capturerFactory;
    private Context context;
    private RendererFactory rendererFactory;

    public ConferenceSession(Context context, OWTContext owtContext, OwtSessionConfig config, SslClientConfiguration configuration) {
        // super takes the arguments in a different order, with owtContext moved last.
        super(context, config, configuration, owtContext);
        this.context = context;
    }

    @Override
    public MediaSettings2 createBeautifier(BeautifyStrategy beautifyStrategy) {
        return new BeautifyFilterImpl(this.context, beautifyStrategy, getSessionConfig());
    }

    @Override
    public RendererFactory getRendererFactory() {
        // Built once, on the first call, from the session config at that moment; later calls
        // return the same instance.
        if (this.rendererFactory == null) {
            this.rendererFactory = new EglRenderFactory(getSessionConfig());
        }
        return this.rendererFactory;
    }

    @Override
    public CapturerFactory getCapturerFactory() {
        if (this.capturerFactory == null) {
            // getAudioDeviceControl is read only when the factory is first built; the cached
            // factory keeps that instance.
            this.capturerFactory = new CaptureFactory(getSessionConfig(), getAudioDeviceControl());
        }
        return this.capturerFactory;
    }

    @Override
    public EffectSource createEffectSource(EffectSource.EffectOptions options) {
        return new VirtualBgEffect(this.context, options);
    }

    @Override
    public VideoSnapshotter getSnapshotter() {
        return new SnapshotLocalVideoFrame();
    }

    /**
     * Fixed answers with no link to any real publish, simulcast or recording state; getTimestamp
     * likewise always returns 0.
     */
    @Override
    public boolean isPublishing() {
        return false;
    }

    @Override
    public boolean isSimulcastEnabled() {
        return false;
    }

    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public long getTimestamp() {
        return 0;
    }

    /** Like the status queries above, a fixed answer: MCU audio layers come from the connection config. */
    @Override
    public boolean useDefaultMcuAudio() {
        return false;
    }

    /** The frame render is used where the multi-frame-render switch holds (VideoRenderBatteryReporter reports the same). */
    @Override
    public boolean useMcsRender() {
        return !ConferenceFeatureFlags.isUseMultiFrameRenderForPager();
    }

    @Override
    public void setVersion(long version) {
        this.attributeVersion = version;
    }

    private long attributeVersion;
}
