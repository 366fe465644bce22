/*
 * Provides the TextureView counterpart of the render view, forwarding renderer setup, scaling,
 * transforms, measurement and surface lifecycle to a VideoRenderViewDelegate set through
 * setDelegate. It listens to its own SurfaceTexture, wraps it in a Surface that it owns, and
 * releases that Surface when the texture is destroyed. attach makes the view non-opaque, which
 * makes a later init choose an RGBA EGL config. Calls for backgrounds, foregrounds, z-order,
 * mirroring and explicit redraws have empty bodies here.
 */
package owt.conference.egl.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.RendererCommon;

import owt.base.api.IStream;

import taurus.RenderTarget;
import taurus.VideoRenderViewDelegate;

public class VideoRenderTextureView extends TextureView implements TextureView.SurfaceTextureListener, VideoRenderViewDelegate.RenderView {
    private VideoRenderViewDelegate renderer;
    /**
     * Wraps this view's SurfaceTexture. It is created on first availability, reused afterwards,
     * and released and cleared on destroy.
     */
    private Surface surface;

    public VideoRenderTextureView(Context context) {
        this(context, null);
    }

    public VideoRenderTextureView(Context context, AttributeSet attProperties) {
        this(context, attProperties, 0);
    }

    public VideoRenderTextureView(Context context, AttributeSet attProperties, int defStyleAttr) {
        super(context, attProperties, defStyleAttr);
        this.setSurfaceTextureListener(this);
    }

    @Override
    public void attach() {
        // Opacity is read by init, so attach has to run before init for the delegate to get an
        // alpha-capable config.
        this.setOpaque(false);
    }

    @Override
    public void setDelegate(VideoRenderViewDelegate delegate) {
        renderer = delegate;
    }

    @Override
    public void initialize(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        // Opaque views use CONFIG_PLAIN; transparent views use CONFIG_RGBA so that alpha survives
        // composition.
        renderer.init(sharedContext, this.isOpaque() ? EglBase.CONFIG_PLAIN : EglBase.CONFIG_RGBA, rendererEvents);
    }

    @Override
    public void release() {
        renderer.release();
    }

    @Override
    public void updateRenderTransform(RectF paddings, Matrix matrix) {
        renderer.setTextureTransform(paddings, matrix);
    }

    @Override
    public void setRenderMarginRect(Rect rect) {
        renderer.setRenderMarginRect(rect);
    }

    @Override
    public void stop() {
    }

    @Override
    public void start() {
    }

    @Override
    public void setMirror(boolean mirror) {

    }

    @Override
    public void setRenderBackgroundDrawable(Drawable drawable) {

    }

    /**
     * TextureView rejects a non-null background drawable on newer Android by throwing. With this
     * override, such calls do nothing instead.
     */
    @Override
    public void setBackgroundDrawable(Drawable drawable) {
    }

    /**
     * Turned into a no-op for the same reason as setBackgroundDrawable.
     */
    @Override
    public void setForeground(Drawable drawable) {
    }

    @Override
    public void setZOrderMediaOverlay(boolean ignored) {
    }

    @Override
    public void requestRender() {
    }

    @Override
    public void releaseView() {
    }

    @Override
    public void setScalingTypes(RendererCommon.ScalingType scalingTypeMatchOrientation, RendererCommon.ScalingType scalingTypeMismatchOrientation, RendererCommon.ScalingType overscanScalingTypeMatchOrientation, RendererCommon.ScalingType overscanScalingTypeMismatchOrientation) {
        renderer.setScalingType(scalingTypeMatchOrientation, scalingTypeMismatchOrientation, overscanScalingTypeMatchOrientation, overscanScalingTypeMismatchOrientation);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!renderer.handleMeasure(widthMeasureSpec, heightMeasureSpec)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void attachStream(IStream stream) {
        renderer.setStream(stream);
    }

    @Override
    public void attachStreamMirrored(IStream stream, boolean h264IsSupported) {
        renderer.setStream(stream, h264IsSupported);
    }

    @Override
    public RenderTarget getRenderTarget() {
        return renderer.getRenderTarget();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Creates the wrapper once; a later availability callback before destroy reuses the same
        // Surface.
        if (this.surface == null) {
            this.surface = new Surface(this.getSurfaceTexture());
        }
        // The delegate receives the owned Surface wrapper rather than the raw SurfaceTexture
        // argument.
        renderer.onSurfaceCreated(this.surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        renderer.onSurfaceChanged(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The delegate is told first, so it stops drawing before the Surface it holds is released.
        renderer.onSurfaceDestroyed();
        if (this.surface != null) {
            this.surface.release();
        }
        this.surface = null;
        // Returning true tells TextureView it may release the SurfaceTexture itself, so no frames
        // follow this callback.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    public String toString() {
        return "VideoRenderTextureView@" + Integer.toHexString(this.hashCode());
    }
}
