/*
 * A FrameLayout that holds one centred render view and passes frame styling and render transform
 * calls on to it. Values set before a view is attached, or that the view's type can't accept, are
 * kept in fields and replayed in attachRenderView. Which calls reach the view depends on whether
 * it implements FrameStubListener, RenderTransform or VideoRenderViewDelegate.RenderView.
 * onMeasure forces exact measure specs, so the wrapper always takes the full size its parent
 * offers.
 */
package com.alibaba.android.mozisdk.mozi.client.render;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import taurus.FrameStubListener;
import taurus.RenderTransform;
import taurus.VideoRenderViewDelegate;

public class McsRenderWrapLayout extends FrameLayout implements RenderTransform, FrameStubListener {

    /**
     * Null means the radius was never cached, so attach applies nothing. It is only stored while
     * there is no view, or the view is not a FrameStubListener.
     */
    private Float frameRoundRadius = null;
    private Drawable frameBackground = null;

    private View renderView;
    /**
     * The last rect passed to setRenderMarginRect. On attach it is replayed only to a RenderView.
     */
    private Rect renderMarginRect = null;

    public McsRenderWrapLayout(Context context) {
        super(context);
    }

    public void attachRenderView(View view) {
        // Only the first view is ever attached; a later call returns early and its view is never
        // added.
        if (renderView != null) {
            return;
        }

        renderView = view;

        // WRAP_CONTENT with CENTER gravity lets the render view size itself while it sits centred
        // inside the exact-sized wrapper.
        LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        this.addView(renderView, layoutParams);

        // A FrameStubListener view gets the cached radius and background. Otherwise a RenderView
        // gets the background, which may be null, and the cached margin rect.
        if (renderView instanceof FrameStubListener) {
            if (frameRoundRadius != null) {
                ((FrameStubListener)renderView).setFrameRoundRadius(frameRoundRadius);
            }
            if (frameBackground != null) {
                ((FrameStubListener)renderView).setFrameBackground(frameBackground);
            }
        } else if (renderView instanceof VideoRenderViewDelegate.RenderView) {
            ((VideoRenderViewDelegate.RenderView)renderView).setRenderBackgroundDrawable(frameBackground);
            if (renderMarginRect != null) {
                ((VideoRenderViewDelegate.RenderView) renderView).setRenderMarginRect(renderMarginRect);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Each spec keeps its size but its mode becomes EXACTLY. For example, an AT_MOST 720 width
        // turns into EXACTLY 720, so children are laid out inside the full offered box.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY)
        );
    }

    @Override
    public void setFrameRoundRadius(float radius) {
        if (renderView instanceof FrameStubListener) {
            ((FrameStubListener)renderView).setFrameRoundRadius(radius);
        } else {
            // Cached for the next attach, because there is no FrameStubListener to receive the
            // radius now.
            frameRoundRadius = radius;
        }
    }

    @Override
    public void setFrameBackground(Drawable drawable) {
        if (renderView instanceof FrameStubListener) {
            ((FrameStubListener)renderView).setFrameBackground(drawable);
        } else {
            // A RenderView gets the drawable at once, and it is also cached, so both paths stay in
            // step.
            if (renderView instanceof VideoRenderViewDelegate.RenderView) {
                ((VideoRenderViewDelegate.RenderView) renderView).setRenderBackgroundDrawable(drawable);
            }
            frameBackground = drawable;
        }
    }

    @Override
    public void updateRenderTransform(RectF previewRect, Matrix renderTransform) {
        // Before any view is attached, or for a view that is not a RenderTransform, the call is a
        // no-op and nothing is cached.
        if (renderView instanceof RenderTransform) {
            ((RenderTransform) renderView).updateRenderTransform(previewRect, renderTransform);
        }
    }

    @Override
    public void setRenderMarginRect(Rect marginRect) {
        if (renderView instanceof RenderTransform) {
            ((RenderTransform) renderView).setRenderMarginRect(marginRect);
        }
        // The rect is stored even after it is forwarded, so the field always holds the latest
        // value.
        renderMarginRect = marginRect;
    }

    @Override
    public void cacheRect(long oldRectTs, boolean isPortrait) {
        // Unlike radius and background, cacheRect is dropped rather than cached when the view
        // can't take it.
        if (renderView instanceof FrameStubListener) {
            ((FrameStubListener)renderView).cacheRect(oldRectTs, isPortrait);
        }
    }
}
