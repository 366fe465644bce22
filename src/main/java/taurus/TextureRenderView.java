/*
 * Does the same job as SurfaceRenderView but on a TextureView, with a
 * VideoRenderer4.TextureListener installed as the SurfaceTextureListener and picked from the useGl
 * flag. initialize chooses the EGL config from the view's own isOpaque result, so no separate
 * opaque flag is kept. The view is also a VideoSink so it can be attached to an IStream. Its
 * onFrame ignores every frame; drawing happens only through the renderer. Renderer events are
 * forwarded to the RendererEvents given to initialize.
 */
package taurus;

import android.content.Context;
import android.content.res.Resources;
import android.view.TextureView;
import android.view.View;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.RendererCommon;
import org.webrtc.mozi.VideoFrame;
import org.webrtc.mozi.VideoSink;

import owt.base.api.IStream;

public class TextureRenderView extends TextureView implements VideoSink, VideoRenderer, RendererListener {
    /**
     * Drawing delegate; as the SurfaceTextureListener it is told when the texture becomes
     * available, changes size or is destroyed.
     */
    private final VideoRenderer4.TextureListener renderer;
    /**
     * Null until initialize runs; the forwarding methods skip their call while it is null.
     */
    private RendererCommon.RendererEvents rendererEvents;

    public TextureRenderView(Context context, boolean useGl) {
        super(context);
        renderer = useGl ? new TextureViewRendererV2(getResourceName())
                : new TextureViewEglRenderer(getResourceName());
        // Replaces any previously set SurfaceTextureListener, so other code must not install its
        // own listener on this view.
        setSurfaceTextureListener(renderer);
    }

    public VideoRenderer4 getEglRenderer() {
        return renderer;
    }

    public void setEglPool(RenderSurfaceFactory pool) {
        renderer.setRenderOutput(pool);
    }

    public void setEglGroupId(String groupId) {
        renderer.setTag(groupId);
    }

    /**
     * Returns an empty string when the view's id has no resource entry, so the renderer always
     * gets a non-null name.
     */
    private String getResourceName() {
        try {
            return getResources().getResourceEntryName(getId());
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    /**
     * Z-order requests are ignored here.
     */
    @Override
    public void setZOrderMediaOverlay(boolean zOrderMediaOverlay) {
    }

    @Override
    public void start() {
        // reset on start and pause on stop; the EGL setup survives both and is dropped only in
        // release.
        renderer.reset();
    }

    @Override
    public void stop() {
        renderer.pause();
    }

    @Override
    public RenderTarget getRenderTarget() {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void initialize(EglBase.Context context, RendererCommon.RendererEvents rendererEvents) {
        this.rendererEvents = rendererEvents;
        // Uses the TextureView's current opaque state, so any change made after initialize does
        // not affect the chosen config.
        renderer.initialize(context, this,
                isOpaque() ? EglBase.CONFIG_PLAIN : EglBase.CONFIG_RGBA);
    }

    @Override
    public void release() {
        renderer.clear();
    }

    /**
     * Frames delivered as a VideoSink are dropped; the renderer draws them through its own path.
     */
    @Override
    public void onFrame(VideoFrame frame) {
        // do nothing
    }

    @Override
    public void onFirstFrameRendered() {
        RendererCommon.RendererEvents eventsLocal = rendererEvents;
        if (eventsLocal != null) {
            eventsLocal.onFirstFrameRendered();
        }
    }

    @Override
    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
        RendererCommon.RendererEvents eventsLocal = rendererEvents;
        if (eventsLocal != null) {
            eventsLocal.onFrameResolutionChanged(videoWidth, videoHeight, rotation);
        }
    }

    @Override
    public void setMirror(boolean mirror) {
        // do nothing
    }

    @Override
    public void attachStreamMirrored(IStream stream, boolean mirrored) {
        // A null stream is ignored rather than throwing.
        if (stream != null) {
            stream.attach(this);
        }
    }

    @Override
    public void attachStream(IStream stream) {
        if (stream != null) {
            stream.detach(this);
        }
    }

    @Override
    public void onFrameReady() {
        RendererCommon.RendererEvents eventsLocal = rendererEvents;
        // Only listeners that also implement RendererListener get the ready and stopped signals.
        if (eventsLocal instanceof RendererListener) {
            ((RendererListener) eventsLocal).onFrameReady();
        }
    }

    @Override
    public void onFrameStopped() {
        RendererCommon.RendererEvents eventsLocal = rendererEvents;
        if (eventsLocal instanceof RendererListener) {
            ((RendererListener) eventsLocal).onFrameStopped();
        }
    }

    /**
     * Scaling settings are ignored by this view.
     */
    @Override
    public void setScalingTypes(RendererCommon.ScalingType scalingType,
                                RendererCommon.ScalingType scalingTypeMatchOrientation,
                                RendererCommon.ScalingType scalingTypeMismatchOrientation,
                                RendererCommon.ScalingType scalingTypeMirrored) {
        // do nothing
    }
}
