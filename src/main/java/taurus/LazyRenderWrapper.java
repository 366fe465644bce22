/*
 * Stands in for a VideoRenderer whose real instance the ValueProvider builds only on the first
 * initialize or getRenderTarget. getView returns a wrapper layout at once. Mirror, margin, scaling
 * and z-order settings made before creation are kept and applied once, when initialize first
 * attaches the real view. start, stop, release and stream attachment do nothing until the renderer
 * exists.
 */
package taurus;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.alibaba.android.mozisdk.mozi.client.render.McsRenderWrapLayout;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.RendererCommon;

import owt.base.api.IStream;

public class LazyRenderWrapper implements VideoRenderer, RenderTransform {
    private final ValueProvider<VideoRenderer> factory;
    private VideoRenderer renderer;
    private final McsRenderWrapLayout layout;
    private Rect pendingMarginRect;
    private RendererCommon.ScalingType pendingScalingX;
    private RendererCommon.ScalingType pendingScalingY;
    private RendererCommon.ScalingType pendingScalingZ;
    private RendererCommon.ScalingType pendingScalingW;
    private Boolean pendingZOrder;
    private Boolean pendingMirror;
    /**
     * Set on the first initialize; it limits the view attach and the replay of pending settings to
     * a single time.
     */
    private boolean attached;

    public LazyRenderWrapper(ValueProvider<VideoRenderer> factory, Context context) {
        this.factory = factory;
        this.layout = new McsRenderWrapLayout(context);
    }

    @Override
    public void start() {
        VideoRenderer renderer = this.renderer;

        if (renderer != null) {
            renderer.start();
        }
    }

    @Override
    public View getView() {
        return layout;
    }

    @Override
    public void stop() {
        VideoRenderer renderer = this.renderer;

        if (renderer != null) {
            renderer.stop();
        }
    }

    @Override
    public void initialize(EglBase.Context context, RendererCommon.RendererEvents rendererEvents) {
        // getRenderTarget may already have created the renderer; the view is still attached below
        // because attached is false.
        if (this.renderer == null) {
            this.renderer = factory.getValue();
        }

        // on first initialization, attach the real view and apply settings made before it existed
        if (!attached) {
            attached = true;

            layout.attachRenderView(this.renderer.getView());


            if (pendingMirror != null) {
                this.renderer.setMirror(pendingMirror);
            }

            if (pendingMarginRect != null) {
                // A pending margin is replayed only when the real renderer supports
                // RenderTransform.
                if (this.renderer instanceof RenderTransform) {
                    ((RenderTransform) this.renderer).setRenderMarginRect(pendingMarginRect);
                }
            }

            // setScalingTypes stores all four values together, so they are replayed unless one of
            // them was null.
            if (pendingScalingX != null && pendingScalingY != null && pendingScalingZ != null && pendingScalingW != null) {
                this.renderer.setScalingTypes(
                        pendingScalingX,
                        pendingScalingY,
                        pendingScalingZ,
                        pendingScalingW);
            }

            if (pendingZOrder != null) {
                this.renderer.setZOrderMediaOverlay(pendingZOrder);
            }
        }

        // Runs on every initialize, while the attach and replay above happen only once.
        this.renderer.initialize(context, rendererEvents);
    }

    @Override
    public void setMirror(boolean mirror) {
        VideoRenderer renderer = this.renderer;
        if (renderer != null) {
            renderer.setMirror(mirror);
        } else {
            pendingMirror = mirror;
        }
    }

    @Override
    public void updateRenderTransform(RectF regionRect, Matrix remapTransform) {
        // Dropped, not buffered, before the renderer exists.
        if (this.renderer instanceof RenderTransform) {
            ((RenderTransform) this.renderer).updateRenderTransform(regionRect, remapTransform);
        }
    }

    @Override
    public void setRenderMarginRect(Rect rect) {
        // Kept as pending when the renderer is absent or is not a RenderTransform; initialize
        // replays it only to a RenderTransform.
        if (this.renderer instanceof RenderTransform) {
            ((RenderTransform) this.renderer).setRenderMarginRect(rect);
        } else {
            this.pendingMarginRect = rect;
        }
    }

    @Override
    public void setScalingTypes(RendererCommon.ScalingType scalingTypeX, RendererCommon.ScalingType scalingTypeY, RendererCommon.ScalingType scalingTypeZ, RendererCommon.ScalingType scalingTypeW) {
        VideoRenderer renderer = this.renderer;
        if (renderer != null) {
            renderer.setScalingTypes(scalingTypeX, scalingTypeY, scalingTypeZ, scalingTypeW);
        } else {
            this.pendingScalingX = scalingTypeX;
            this.pendingScalingY = scalingTypeY;
            this.pendingScalingZ = scalingTypeZ;
            this.pendingScalingW = scalingTypeW;
        }
    }

    @Override
    public void release() {
        VideoRenderer renderer = this.renderer;
        if (renderer != null) {
            renderer.release();
        }
    }

    @Override
    public void setZOrderMediaOverlay(boolean mediaOverlay) {
        VideoRenderer renderer = this.renderer;
        if (renderer != null) {
            renderer.setZOrderMediaOverlay(mediaOverlay);
        } else {
            pendingZOrder = mediaOverlay;
        }
    }

    @Override
    public void attachStreamMirrored(IStream stream, boolean mirror) {
        // Stream attachment before creation is dropped rather than buffered.
        VideoRenderer renderer = this.renderer;
        if (renderer != null) {
            renderer.attachStreamMirrored(stream, mirror);
        }
    }

    @Override
    public void attachStream(IStream stream) {
        VideoRenderer renderer = this.renderer;
        if (renderer != null) {
            renderer.attachStream(stream);
        }
    }

    @Override
    public RenderTarget getRenderTarget() {
        // Creates the renderer without attaching its view; the first initialize does that.
        if (this.renderer == null) {
            this.renderer = factory.getValue();
        }
        return this.renderer.getRenderTarget();
    }
}
