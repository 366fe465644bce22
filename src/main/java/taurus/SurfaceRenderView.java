/*
 * Puts a SurfaceView around a VideoRenderer4.SurfaceCallback that does the actual drawing, and
 * picks one of two renderer classes from the useGl flag when the view is built. The renderer is
 * registered as the holder's callback, so it follows the surface's lifecycle by itself. initialize
 * passes it the EGL context, this view as listener, and an EGL config chosen from the opaque flag.
 * Renderer callbacks come back through the RendererListener methods and are forwarded to the
 * RendererEvents given to initialize. setOpaque must be called before initialize, because the
 * config is read only there.
 */
package taurus;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.view.SurfaceView;
import android.view.View;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.RendererCommon;

import owt.base.api.IStream;

public class SurfaceRenderView extends SurfaceView implements VideoRenderer, RendererListener {
    /**
     * Drawing delegate, fixed for the view's lifetime; it is also the holder callback, so it
     * receives the surface create, change and destroy events directly.
     */
    private final VideoRenderer4.SurfaceCallback renderer;
    /**
     * Set only in initialize and null before that, which is why every forwarding method checks it
     * before use.
     */
    private RendererCommon.RendererEvents rendererEvents;

    /**
     * Holds the last format applied through setOpaque; initialize reads it to choose between the
     * plain and the RGBA EGL config.
     */
    private boolean opaque = true;

    public SurfaceRenderView(Context context, boolean useGl) {
        super(context);
        // The renderer gets whatever entry name the view's id resolves to at construction time, or
        // an empty string when the lookup fails.
        renderer = useGl ? new SurfaceViewGlRenderer(getResourceName())
                : new SurfaceViewEglRenderer(getResourceName());
        // Without this registration the renderer would never learn that a surface exists or has
        // gone away.
        getHolder().addCallback(renderer);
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
     * A Resources.NotFoundException from the id lookup becomes an empty string, so construction
     * never fails on an unnamed view.
     */
    private String getResourceName() {
        try {
            return getResources().getResourceEntryName(getId());
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    /**
     * The int is passed unchanged to the renderer's setZOrder.
     */
    public void setRenderBgColor(int zOrderMediaOverlay) {
        renderer.setZOrder(zOrderMediaOverlay);
    }

    /** 设置渲染窗口是否透明 */
    public void setOpaque(boolean opaque) {
        // Calls setFormat only when the value actually changes; repeated calls with the same value
        // do nothing.
        if (opaque != this.opaque) {
            getHolder().setFormat(opaque ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT);
            this.opaque = opaque;
        }
    }

    @Override
    public void start() {
        // start and stop map to reset and pause, so the renderer keeps its setup between them, and
        // only release clears it.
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
        // An opaque surface gets CONFIG_PLAIN, while a translucent one gets CONFIG_RGBA so the
        // surface has an alpha channel to blend with.
        renderer.initialize(context, this, opaque ? EglBase.CONFIG_PLAIN : EglBase.CONFIG_RGBA);
    }

    @Override
    public void release() {
        renderer.clear();
    }

    @Override
    public void attachStreamMirrored(IStream stream, boolean mirroredTag) {
        throw new RuntimeException("should never be invoked");
    }

    @Override
    public void attachStream(IStream stream) {
        throw new RuntimeException("should never be invoked");
    }

    @Override
    public void setMirror(boolean mirror) {
    }

    @Override
    public void onFirstFrameRendered() {
        // Copies the field to a local first, so a concurrent initialize cannot swap it between the
        // null check and the call.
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
    public void onFrameReady() {
        RendererCommon.RendererEvents eventsLocal = rendererEvents;
        // Ready and stopped signals reach only listeners that also implement RendererListener; a
        // plain RendererEvents never sees them.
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
