/*
 * Passes rendering events from a remote EGL renderer to a listener supplied per session, filtering
 * frame-type and resolution callbacks by a session config flag. The constructor fixes the shared
 * EGL context and the flag, and hands the surface factory and renderer config to the superclass.
 * createRenderSession stores the listener and initializes the renderer with this object as its
 * event sink. stop clears the listener and resets the once-only flags, so a later session can
 * report frame types again. Each callback reads the listener once into a local, so a concurrent
 * stop cannot null it between the check and the call.
 */
package taurus;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.GlRectDrawer;

import owt.base.OwtSessionConfig;
import owt.conference.api.VideoFrameType;

public class FrameForwarder extends EglVideoRenderer implements VideoRenderer2.VideoRendererEvents, RemoteRenderer {

    private VideoRenderer2.VideoRendererEvents listener;

    private final EglBase.Context eglContext;
    /**
     * When false, each frame-type callback is passed on only once per session, and
     * onFrameResolutionChanged2 is dropped entirely.
     */
    private final boolean allowFrameCallback;
    /**
     * Set after the first onFrameTypeChanged even when no listener was present, so with the flag
     * off that event is never delivered later.
     */
    private volatile boolean firstFrameTypeSent;
    private volatile boolean secondFrameTypeSent;

    public FrameForwarder(String name,final RenderSurfaceFactory renderSurfaceFactory,
                          EglBase.Context shareContext, OwtSessionConfig config) {
        super(name);
        this.eglContext = shareContext;
        this.allowFrameCallback = config.getProperty(OwtSessionConfig.GrayKey.MULTI_PROCESS_ALLOW_FRAME_CALLBACK);
        super.setSurfaceFactory(renderSurfaceFactory);
        super.setObserver(RenderConfig2.fromConfig(config));
    }

    @Override
    public String createRenderSession(VideoRenderer2.VideoRendererEvents events, int[] positionArgs) {
        this.listener = events;
        // This object is passed as the event target, so every rendering event goes through the
        // filters below; the returned session string is this object's toString.
        initialize(this.eglContext, this, positionArgs, new GlRectDrawer());
        return toString();
    }

    @Override
    public void stop() {
        super.stop();
        // Cleared after super.stop, so events that arrive afterwards are dropped by the null
        // checks.
        this.listener = null;
        this.firstFrameTypeSent = false;
        this.secondFrameTypeSent = false;
    }

    @Override
    public void onStreamEnded() {
        VideoRenderer2.VideoRendererEvents t = this.listener;
        if (t != null) {
            t.onStreamEnded();
        }
    }

    @Override
    public void onFrameRendered() {
        VideoRenderer2.VideoRendererEvents t = this.listener;
        if (t != null) {
            t.onFrameRendered();
        }
    }

    @Override
    public void onFrameTypeChanged(VideoFrameType frameType) {
        // Example: with the flag off, the first change is forwarded and every later one is
        // swallowed until stop resets firstFrameTypeSent.
        if (allowFrameCallback || !firstFrameTypeSent) {
            VideoRenderer2.VideoRendererEvents t = this.listener;
            if (t != null) {
                t.onFrameTypeChanged(frameType);
            }
            firstFrameTypeSent = true;
        }
    }

    @Override
    public void onFrameTypeReceived(VideoFrameType frameType) {
        if (allowFrameCallback || !secondFrameTypeSent) {
            VideoRenderer2.VideoRendererEvents t = this.listener;
            if (t != null) {
                t.onFrameTypeReceived(frameType);
            }
            secondFrameTypeSent = true;
        }
    }

    @Override
    public void onFrameResolutionChanged2(int width, int height) {
        if (allowFrameCallback) {
            VideoRenderer2.VideoRendererEvents t = this.listener;
            if (t != null) {
                t.onFrameResolutionChanged2(width, height);
            }
        }
    }

    @Override
    public void onFirstFrameRendered() {
        VideoRenderer2.VideoRendererEvents t = this.listener;
        if (t != null) {
            t.onFirstFrameRendered();
        }
    }

    @Override
    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
        VideoRenderer2.VideoRendererEvents t = this.listener;
        if (t != null) {
            t.onFrameResolutionChanged(videoWidth, videoHeight, rotation);
        }
    }
}
