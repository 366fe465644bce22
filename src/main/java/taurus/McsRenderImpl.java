/*
 * Presents one McsStream through a lazily built renderer and reports lifecycle, size and frame
 * events to listeners. renderFrame stores the stream and its settings. While started, a non-null
 * stream is bound through StreamRenderer2, and a successful bind runs prepare on the main
 * thread to initialize the renderer. A null stream or stop unbinds, which first runs
 * releaseRender. The started and initialized flags gate these steps, so repeated start, stop,
 * prepare and release calls are no-ops. The single RenderCallback is always notified on the main
 * thread.
 */
package taurus;

import android.content.Context;
import android.view.View;

import com.alibaba.android.mozisdk.conf.RenderState;
import com.alibaba.android.mozisdk.mozi.client.render.RtcRender;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.RendererCommon;
import org.webrtc.mozi.ThreadUtils;
import org.webrtc.mozi.VideoFrame;

import owt.conference.api.VideoFrameType;

/**
 * Render bound to a single stream; the underlying renderer is created lazily.
 */
public class McsRenderImpl implements RtcRender {

    /**
     * Values stored in mirrorState: POLICY_DEFAULT until setMirrored is first called, then
     * POLICY_SURFACE_VIEW when mirrored and POLICY_TEXTURE_VIEW when not mirrored.
     */
    protected static final int POLICY_DEFAULT = 0;
    protected static final int POLICY_SURFACE_VIEW = 1;
    protected static final int POLICY_TEXTURE_VIEW = 2;

    private static final String LOG_TAG = "McsRenderImpl";

    /**
     * Per-render listeners with no duplicates, notified in insertion order on render start, stop,
     * frame and size events.
     */
    private final List<RenderEvents.RenderListener> listeners = new ArrayList<>();
    protected final VideoRenderer renderer;
    protected int mirrorState = POLICY_DEFAULT;
    private RenderPolicy renderPolicy;
    /**
     * Set by start and cleared by stop; setStream binds or unbinds only while this is true.
     */
    private boolean started;
    private RenderSurfaceFactory videoContext;
    private View view;
    private SubscribeSettings streamOptions;
    /**
     * Read by shouldLoadImmediately and shouldUnloadImmediately; null selects their defaults.
     */
    private SizeProvider loadConfig;
    private StreamRenderer2 renderManager;
    private McsStream stream;
    private EglBase.Context eglContext;
    private RenderState renderState;
    private RenderCallback listener;
    /**
     * True between a completed prepare and the next releaseRender, which keeps the leak monitor's
     * attach and detach calls paired.
     */
    private boolean initialized;
    /**
     * Receives the old and new stream before each stream change takes effect.
     */
    private FrameListener streamChangeListener;
    private ScaleTypeResolver renderConfig;

    /**
     * Returns the current McsStream, which is null until one is set or after it is cleared.
     */
    @Override
    public Stream2 getFrame() {
        return getFrameSource();
    }

    /**
     * The info overlay is built before the renderer, so it is already registered as a listener
     * before any render event can fire.
     */
    public McsRenderImpl(Context context, McsClient mcsClient, EglBase.Context eglContext,
                         RenderSurfaceFactory videoContext, StreamRenderer2 renderManager,
                         RendererFactory rendererFactory, RenderPolicy renderPolicy) {
        this.eglContext = eglContext;
        this.videoContext = videoContext;
        this.renderManager = renderManager;
        this.renderPolicy = renderPolicy;

        DevStreamInfoView infoView = createInfoView(context, mcsClient);

        // describe() is this render's own identity string, passed where the factory expects a
        // stream id.
        renderer = createRenderer(describe(), context, mcsClient, rendererFactory);

        view = renderer.getView();
        // Installs a FixedScaleStrategy here, so renderConfig is never null when bindStream reads
        // it.
        setScaleType(ScaleType.SCALE_ASPECT_BALANCED, ScaleType.SCALE_ASPECT_FIT);

        // wrap the render view with the info overlay when it is available
        if (infoView != null) {
            // From here on, getRenderView returns this wrapper instead of the lazy renderer's
            // layout.
            view = DevStreamInfoView.wrapWithInfoOverlay(renderer.getView(), infoView);
        }
    }

    /**
     * Returns null when the plugin is disabled for this client; otherwise the new view is also
     * registered as a RenderListener.
     */
    private DevStreamInfoView createInfoView(Context context, McsClient mcsClient) {
        DevStreamInfoView infoView = null;
        if (DevStreamInfoView.isPluginEnabled(mcsClient)) {
            DevStreamInfoView.applyGrayConfig(mcsClient, true);

            infoView = DevStreamInfoView.createView(context, mcsClient);

            addListener(infoView);

        }
        return infoView;
    }

    /**
     * Returns a LazyRenderWrapper, so rendererFactory runs only on the first initialize or
     * getRenderTarget. renderPolicy is read at that moment, so a setRenderPolicy call made before
     * then still decides the SurfaceView flag.
     */
    protected VideoRenderer createRenderer(final String streamId, final Context context, McsClient mcsClient,
                                           final RendererFactory rendererFactory) {
        return new LazyRenderWrapper(new ValueProvider<VideoRenderer>() {
            @Override
            public VideoRenderer getValue() {
                return createRenderer();
            }

            public VideoRenderer createRenderer() {

                // Frame-type changes feed setFrameType, received frame types feed setDisplayType, and
                // size changes reach the callback through updateRenderRegionSize.
                return rendererFactory.createRenderer(streamId, context, videoContext, renderPolicy == RenderPolicy.SurfaceView,
                        new VideoRenderer.RenderListener() {
                            @Override
                            public void onFirstFrame() {
                                log("init, streamId: " + getStreamId());
                            }

                            @Override
                            public void onStopped() {
                                log("release, streamId: " + getStreamId());
                            }

                            @Override
                            public void onFrameTypeChanged(VideoFrameType type) {
                                setFrameType(type);
                            }


                            @Override
                            public void onFrameTypeReceived(VideoFrameType type) {
                                setDisplayType(type);
                            }

                            @Override
                            public void onSizeChanged(int width, int height) {
                                updateRenderRegionSize(width, height);
                            }
                        });
            }

        }, context);
    }

    /**
     * Tag passed with every RenderListener event.
     */
    protected RenderType getRenderType() {
        return RenderType.MCS_RENDER;
    }

    /**
     * Derived from the current stream on each call, so it changes after setStream.
     */
    public String getStreamId() {
        return ParticipantUtils.getParticipantName(stream);
    }

    @Override
    public View getRenderView() {
        return view;
    }

    @Override
    public void setScaleTypeResolver(ScaleTypeResolver scaleTypeResolver) {
        renderConfig = scaleTypeResolver;
    }

    @Override
    public void setScaleType(ScaleType scalingType, ScaleType mirroredScalingType) {
        setScaleTypeResolver(new FixedScaleStrategy(scalingType, mirroredScalingType));
    }

    /**
     * The renderer buffers the mirror flag until it exists; the recorded state makes isAttached
     * true only after setMirrored(true).
     */
    @Override
    public void setMirrored(boolean attach) {
        renderer.setMirror(attach);
        mirrorState = attach ? POLICY_SURFACE_VIEW : POLICY_TEXTURE_VIEW;
    }

    @Override
    public boolean isAttached() {
        return mirrorState == POLICY_SURFACE_VIEW;
    }

    /**
     * Only McsStream or null are accepted; any other Stream2 subtype is ignored and the current
     * stream stays as it is.
     */
    @Override
    public void renderFrame(Stream2 stream, SubscribeSettings streamOptions) {
        if (stream instanceof McsStream || stream == null) {
            setStream((McsStream) stream, streamOptions);
        }
    }

    /**
     * Requires a non-null stream. Four scaling types are resolved from renderConfig for both flag
     * values, and mirroring is enabled only for LocalStreamHolder streams.
     */
    private void bindStream() {
        final boolean loadImmediately = shouldLoadImmediately();
        log("bindStream: " + getStreamId() + ", isLoadImmediately=" + loadImmediately);

        StreamRenderer2.RenderOptions options = new StreamRenderer2.RenderOptions();
        options.scalingType = ScaleTypeMapper.toScalingType(renderConfig.resolveScaleType(stream, true));
        options.localScalingType = ScaleTypeMapper.toScalingType(renderConfig.resolveFallbackScaleType(stream, true));
        options.fallbackScalingType = ScaleTypeMapper.toScalingType(renderConfig.resolveScaleType(stream, false));
        options.screenScalingType = ScaleTypeMapper.toScalingType(renderConfig.resolveFallbackScaleType(stream, false));

        options.renderView = streamOptions;
        options.mirror = stream instanceof LocalStreamHolder;

        // The describe() key ties this subscription to the later renderStream call in
        // unbindStream.
        renderManager.subscribeAndRender(describe(), stream, renderer, options, loadImmediately, new Callback3<Boolean>() {
            @Override
            public void onSuccess3(final Boolean result) {
                if (result) {
                    // The callback may arrive after stop or a stream change, so started and the
                    // stream are checked again on the main thread before prepare, which asserts
                    // that thread.
                    ThreadDispatcher.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (started && stream != null) {
                                prepare();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(final CallResult result) {

            }
        });
    }

    /**
     * releaseRender asserts the main thread, so stop, and clearing the stream while started, must
     * be called on the main thread.
     */
    private void unbindStream() {
        final boolean stopLoadImmediately = shouldUnloadImmediately();

        log("unbindStream: " + getStreamId() + ", isStopLoadImmediately=" + stopLoadImmediately);

        releaseRender();

        renderManager.renderStream(describe(), renderer, stopLoadImmediately);

    }

    /**
     * Returns early only when both the stream reference and the settings match the current ones.
     * While started, a new non-null stream is bound directly and null unbinds. While stopped, only
     * the fields change and start binds later.
     */
    private void setStream(McsStream stream, SubscribeSettings options) {
        if (this.stream == stream && SubscribeSettings.isSameSettings(options, this.streamOptions)) {
            return;
        }

        if (streamChangeListener != null) {
            streamChangeListener.onFrameSizeChanged(this.stream, stream);
        }

        McsStream pre = this.stream;
        this.stream = stream;
        this.streamOptions = options;

        log("set stream, pre: " + ParticipantUtils.getParticipantName(pre) + ", new: " + ParticipantUtils.getParticipantName(this.stream));

        if (started) {
            if (this.stream != null) {
                bindStream();
            } else {
                this.stream = pre;
                unbindStream();
                this.stream = stream;
            }
        }
    }


    public McsStream getFrameSource() {
        return stream;
    }


    @Override
    public void start() {
        if (started) {
            return;
        }

        this.started = true;

        // A stream set before start is bound here; otherwise the next non-null setStream binds.
        if (stream != null) {
            bindStream();
        }
    }

    /**
     * Only unbinds; the renderer object stays available for a later start.
     */
    @Override
    public void stop() {
        if (!started) {
            return;
        }

        this.started = false;

        unbindStream();

    }

    /**
     * True when loadConfig is absent or its width is 1. For example, no SizeProvider gives width 1
     * and true, while width 720 gives false.
     */
    private boolean shouldLoadImmediately() {
        int width = loadConfig != null ? loadConfig.getWidth() : 1;

        if (width == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when loadConfig exists and its height is exactly 1; without a SizeProvider the
     * height defaults to 0, so the result is false.
     */
    private boolean shouldUnloadImmediately() {
        int height = loadConfig != null ? loadConfig.getHeight() : 0;

        if (height == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Must run on the main thread. Initializes the renderer, creating it lazily, then notifies
     * listeners, counts one attach in RenderLeakMonitor and moves to Prepared. A repeat call
     * before releaseRender returns early, so the count rises once per prepare.
     */
    public void prepare() {
        ThreadUtils.checkIsOnMainThread();

        if (initialized) {
            return;
        }

        renderer.initialize(eglContext, new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {
                updateRenderState(RenderState.Rendering);
            }

            @Override
            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
                // swap width and height when the frame is rotated by 90 or 270 degrees
                int width = rotation == 0 || rotation == 180 ? videoWidth : videoHeight;
                int height = rotation == 0 || rotation == 180 ? videoHeight : videoWidth;

                // The stream, the callback and the listeners all receive the rotated size; for
                // example 1280x720 at rotation 90 gives 720x1280.
                if (stream != null) {
                    stream.setSize(width, height);
                }

                updateRenderFrameSize(width, height);

                setFrameSize(width, height);
            }
        });
        // Listeners see render start before the state becomes Prepared.
        for (RenderEvents.RenderListener listener : listeners) {
            listener.onRenderStart(stream, getRenderType());
        }
        RenderLeakMonitor.getInstance().onRenderAttached();

        initialized = true;

        updateRenderState(RenderState.Prepared);
    }

    /**
     * Callers may be on any thread. The comparison happens on the main thread, so a state equal to
     * the current one is dropped and the callback hears each change once.
     */
    public void updateRenderState(final RenderState state) {
        ThreadDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (renderState != state) {
                    log("updateRenderState: " + state + ", " + getStreamId());
                    renderState = state;
                    if (listener != null) {
                        listener.onStateChanged(renderState);
                    }
                }
            }
        });
    }

    /**
     * Reports the rotated frame size through onViewSizeChanged on the main thread.
     */
    public void updateRenderFrameSize(final int width, final int height) {
        ThreadDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                log("updateRenderFrameSize: " + width + " x " + height + ", " + getStreamId());
                if (listener != null) {
                    listener.onViewSizeChanged(width, height);
                }
            }
        });
    }

    /**
     * Reports the renderer's onSizeChanged values through onVideoSizeChanged on the main thread.
     */
    public void updateRenderRegionSize(final int width, final int height) {
        ThreadDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                log("updateRenderRegionSize: " + width + " x " + height + ", " + getStreamId());
                if (listener != null) {
                    listener.onVideoSizeChanged(width, height);
                }
            }
        });
    }

    @Override
    public RenderState getRenderState() {
        return renderState;
    }

    /**
     * True only while renderPolicy is SurfaceView.
     */
    @Override
    public boolean isPlaying() {
        return renderPolicy == RenderPolicy.SurfaceView;
    }

    /**
     * Forwards to the renderer's z-order media overlay flag, which is buffered until the renderer
     * exists.
     */
    @Override
    public void setFlipped(boolean flip) {
        renderer.setZOrderMediaOverlay(flip);
    }

    @Override
    public void setEventListener(SizeProvider loadConfig) {
        this.loadConfig = loadConfig;
    }

    @Override
    public void setRenderPolicy(RenderPolicy renderPolicy) {
        this.renderPolicy = renderPolicy;
    }

    /**
     * Counterpart of prepare: it runs on the main thread only and does nothing unless initialized.
     * Listeners see render stop with the current stream, then the renderer stops, the leak count
     * drops and the state becomes Released.
     */
    public void releaseRender() {
        ThreadUtils.checkIsOnMainThread();

        if (!initialized) {
            return;
        }

        for (RenderEvents.RenderListener listener : listeners) {
            listener.onRenderStop(stream, getRenderType());
        }
        renderer.stop();

        RenderLeakMonitor.getInstance().onRenderDetached();

        initialized = false;

        updateRenderState(RenderState.Released);

    }

    /**
     * Only forwards to the renderer; initialized, the leak count and the state are changed only by
     * releaseRender.
     */
    @Override
    public void release() {
        renderer.release();
    }


    @Override
    public void setRenderCallback(RenderCallback listener) {
        this.listener = listener;
    }

    @Override
    public void setFrameListener(FrameListener listener) {
        this.streamChangeListener = listener;
    }

    /**
     * Null and duplicate listeners are ignored.
     */
    public void addListener(RenderEvents.RenderListener listener) {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(RenderEvents.RenderListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Runs when the renderer reports a frame type change: listeners get onRenderFrame, and the
     * stream's stats, when present, are marked decoded.
     */
    public void setFrameType(VideoFrameType type) {
        for (RenderEvents.RenderListener listener : listeners) {
            listener.onRenderFrame(stream, getRenderType(), type);
        }

        StreamStatsTracker streamStats = stream != null ? stream.getVideoProcessor() : null;

        if (streamStats != null) {
            streamStats.markDecoded();
        }
    }

    /**
     * Runs when the renderer reports a received frame type: listeners get onRenderFrameRendered, and
     * the stream's stats, when present, are marked rendered.
     */
    public void setDisplayType(VideoFrameType type) {
        for (RenderEvents.RenderListener listener : listeners) {
            listener.onRenderFrameRendered(stream, getRenderType(), type);
        }

        StreamStatsTracker renderStats = stream != null ? stream.getVideoProcessor() : null;

        if (renderStats != null) {
            renderStats.markRendered();
        }
    }


    public void setFrameSize(int width, int height) {
        for (RenderEvents.RenderListener listener : listeners) {
            listener.onRenderSize(stream, getRenderType(), width, height);
        }
    }


    /**
     * Classifies frames by buffer type: a texture buffer gives TEXTURE, an I420 buffer gives I420,
     * and anything else gives OTHER.
     */
    public VideoFrameType toFrameType(VideoFrame frame) {
        return frame.getBuffer() instanceof VideoFrame.TextureBuffer ? VideoFrameType.TEXTURE
                : frame.getBuffer() instanceof VideoFrame.I420Buffer ? VideoFrameType.I420 : VideoFrameType.OTHER;

    }

    private void log(String message) {
        DDLog.d(LOG_TAG, "[McsRenderImpl] " + message + ", " + this);
    }

    /**
     * Identity key of the form McsRenderImpl@hexhash, shared by bindStream, unbindStream and the
     * renderer factory.
     */
    private String describe() {
        return toString();
    }

    @Override
    public String toString() {
        return "McsRenderImpl" + "@" + Integer.toHexString(hashCode());
    }
}
