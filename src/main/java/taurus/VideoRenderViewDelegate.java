/*
 * Connects a render view to a VideoRenderer2. Surface, size, stream, scaling and transform changes
 * are forwarded to the renderer, and renderer events are forwarded to a RenderListener and to
 * RendererEvents. create builds the delegate, which registers itself with the view, then attaches
 * the view and returns it, so callers keep only the view. Rotation and the last measure spec are
 * the only view state kept here.
 */
package taurus;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Surface;
import android.view.View;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.GlRectDrawer;
import org.webrtc.mozi.Logging;
import org.webrtc.mozi.RendererCommon;
import org.webrtc.mozi.ThreadUtils;

import owt.base.api.IStream;
import owt.conference.api.VideoFrameType;

public class VideoRenderViewDelegate implements VideoRenderer2.VideoRendererEvents {
    private static final String TAG = "VideoRenderViewDelegate";

    /**
     * Implemented by the surface-based and texture-based views; setDelegate receives this delegate
     * from its constructor.
     */
    public interface RenderView extends VideoRenderer, RenderTransform {

        void setDelegate(VideoRenderViewDelegate delegate);

        void attach();

        void requestRender();

        void releaseView();

        void setRenderBackgroundDrawable(Drawable drawable);
    }

    private final VideoRenderer2 eglRenderer;
    private final RenderView view;

    /**
     * Set only by create, from the flag the caller passes; read by canDrawBackground.
     */
    private boolean enabled = false;

    public VideoRenderViewDelegate(String tag, RenderView targetView, VideoRenderer2 renderer) {
        this.traceId = tag;
        this.view = targetView;
        this.eglRenderer = renderer;
        // Because registration happens in the constructor, the view already holds its delegate
        // when create calls attach.
        this.view.setDelegate(this);
    }

    private String traceId;

    private int width;
    private int height;
    private int rotation;

    private RendererCommon.RendererEvents rendererEvents;
    private VideoRenderer.RenderListener listener;

    /**
     * Main thread only. Passes this as the renderer's event receiver, so renderer callbacks arrive
     * in the methods below.
     */
    public void init(final EglBase.Context sharedContext, final int[] configAttributes,
                     RendererCommon.RendererEvents rendererEvents) {
        log("init.");
        ThreadUtils.checkIsOnMainThread();
        this.rendererEvents = rendererEvents;
        eglRenderer.initialize(sharedContext, this, configAttributes, new GlRectDrawer());
        if (listener != null) {
            listener.onFirstFrame();
        }
    }

    public void release() {
        log("release.");
        eglRenderer.stop();
        if (listener != null) {
            listener.onStopped();
        }
    }

    /**
     * Pushes the size to the renderer only when it differs from the stored pair, so repeated
     * measures with the same spec do nothing; always returns false.
     */
    public boolean handleMeasure(final int width, final int height) {
        if (this.width != width || this.height != height) {
            eglRenderer.setFrameSize(width, height);
            log("measureSize. New spec: " + width + "x" + height + ", "
                    + "Default size:" + View.getDefaultSize(Integer.MAX_VALUE, this.width)
                    + "x" + View.getDefaultSize(Integer.MAX_VALUE, this.height) + ", Spec size: "
                    + View.MeasureSpec.getSize(this.width) + "x" + View.MeasureSpec.getSize(
                    this.height));
        }
        this.width = width;
        this.height = height;
        return false;
    }

    public void setStream(IStream stream, boolean mirrored) {
        eglRenderer.attachStreamMirrored(stream, mirrored);
    }

    public void setStream(IStream stream) {
        eglRenderer.attachStream(stream);
    }

    public void onSurfaceCreated(Surface surface) {
        // Uses the rotation stored by setRotation, so setRotation must come first to apply to this
        // surface.
        eglRenderer.setSurface(surface, rotation);
    }

    /**
     * Forwarded as the renderer's display size, separate from the frame size set in
     * updateMeasureSpec.
     */
    public void onSurfaceChanged(int width, int height) {
        eglRenderer.setDisplaySize(width, height);
    }

    /** The renderer lets the destroyed surface go. */
    public void onSurfaceDestroyed() {
        eglRenderer.releaseSurface();
    }

    public void setScalingType(RendererCommon.ScalingType scalingTypeMatchOrientH,
                               RendererCommon.ScalingType scalingTypeMatchOrientV,
                               RendererCommon.ScalingType scalingTypeMismatchOrientH,
                               RendererCommon.ScalingType scalingTypeMismatchOrientV) {
        ThreadUtils.checkIsOnMainThread();
        eglRenderer.setScalingTypes(scalingTypeMatchOrientH, scalingTypeMatchOrientV,
                scalingTypeMismatchOrientH, scalingTypeMismatchOrientV);
    }

    /**
     * A plain colour needs no background texture: it is handed to the renderer, which clears its
     * surface with it where it can (the EGL renderer); other renderers keep their own clear colour.
     */
    public void setBackgroundColor(int color) {
        if (eglRenderer instanceof EglVideoRenderer) {
            ((EglVideoRenderer) eglRenderer).setBackgroundColor(color);
        }
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setSurfaceTextureControl(TextureControl control) {
        eglRenderer.setListener(control);
    }

    public void setTextureTransform(RectF sourceRect, Matrix textureMatrix) {
        eglRenderer.updateRenderTransform(sourceRect, textureMatrix);
    }

    public void setRenderMarginRect(Rect margin) {
        eglRenderer.setRenderMarginRect(margin);
    }

    @Override
    public void onStreamEnded() {
        view.requestRender();
    }

    @Override
    public void onFrameRendered() {
        view.releaseView();
    }

    // === Callback events ===

    @Override
    public void onFrameTypeChanged(VideoFrameType type) {
        // Listener callbacks are skipped while no listener is set; create sets one right after
        // building the delegate.
        if (listener != null) {
            listener.onFrameTypeChanged(type);
        }
    }

    @Override
    public void onFrameTypeReceived(VideoFrameType type) {
        if (listener != null) {
            listener.onFrameTypeReceived(type);
        }
    }

    @Override
    public void onFrameResolutionChanged2(int videoWidth, int videoHeight) {
        if (listener != null) {
            listener.onSizeChanged(videoWidth, videoHeight);
        }
    }

    /**
     * These two go to the RendererEvents passed to init, not to the RenderListener.
     */
    @Override
    public void onFirstFrameRendered() {
        log("onFirstFrameRendered.");
        if (rendererEvents != null) {
            rendererEvents.onFirstFrameRendered();
        }
    }

    @Override
    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
        log("onFrameResolutionChanged. " + videoWidth + "x" + videoHeight + ", " + rotation);
        if (rendererEvents != null) {
            rendererEvents.onFrameResolutionChanged(videoWidth, videoHeight, rotation);
        }
    }

    private void setListener(VideoRenderer.RenderListener listener) {
        this.listener = listener;
    }

    private void setEnabled(boolean flag) {
        this.enabled = flag;
    }

    public boolean canDrawBackground() {
        return enabled;
    }

    /**
     * Each message carries the view, the renderer and the trace id, so logs from several views can
     * be told apart.
     */
    private void log(String msg) {
        Logging.d(TAG, msg + " render: " + view.toString() + ", egl: " + eglRenderer.toString()
                + ", trace:" + traceId);
    }

    /**
     * Returns the view, not the delegate; the delegate stays reachable only through the reference
     * the view received in setDelegate.
     */
    public static VideoRenderer create(final String tag, RenderView view,
                                       VideoRenderer2 renderer, VideoRenderer.RenderListener listener, boolean enabled) {
        VideoRenderViewDelegate delegate = new VideoRenderViewDelegate(tag, view, renderer);
        view.attach();
        delegate.setListener(listener);
        delegate.setEnabled(enabled);
        return view;
    }

    public VideoRenderer2 getRenderTarget() {
        return eglRenderer;
    }
}
