/*
 * Renders this RecyclerView's own contents into a texture and publishes each result as a video
 * frame in the client's frame cache, under a name unique to this instance. After initialize wires
 * in the client and render view, draw routes every pass through frameCanvas, which calls back into
 * drawContent for the real RecyclerView drawing. Each finished frame is submitted to the cache,
 * and bound child stubs receive its timestamp. The render view's start and stop callbacks create
 * and release the GPU buffers. A shared pendingFrames countdown forces a few extra redraws after a
 * resize or activation change.
 */
package com.alibaba.android.moziapp.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.webrtc.mozi.RendererCommon;

import taurus.FlippedVideoFrame;
import taurus.FrameDrawer;
import taurus.TextureFrameRenderer;
import taurus.SurfaceTextureControl;
import taurus.SurfaceTextureBuffer;
import taurus.McsClient;
import taurus.BackgroundDrawable;
import taurus.FrameEglRenderer;
import taurus.RenderView;
import taurus.FrameStubListener;
import taurus.RenderHost;
import taurus.RefCountedVideoFrame;
import taurus.FrameCache;
import taurus.FrameRenderCallback;
import taurus.RendererProvider;

/**
 * 将自身内容渲染为视频帧并提交给帧缓存的recyclerView。
 */
public class MoziFrameSurfaceRecyclerView extends RecyclerView
        implements FrameDrawer, RenderView.RenderCallback, RenderHost, FrameRenderCallback {

    /**
     * Also the prefix of surfaceName.
     */
    private static final String TAG = MoziFrameSurfaceRecyclerView.class.getSimpleName();

    /**
     * 此RecyclerView 对应的唯一标记
     */
    private String surfaceName;

    /**
     * The fields below stay null until initialize succeeds, which is why draw and the size and
     * surface methods check them.
     */
    private RenderView renderer;
    /**
     * The client's frame cache; this view's frames are put into it and removed from it under
     * surfaceName.
     */
    private FrameCache surfaceHost;
    private SurfaceTextureControl frameController;
    private TextureFrameRenderer frameCanvas;

    /**
     * Set up in createSurface and released in destroySurface; onRenderFrame forwards to it.
     */
    private final FrameEglRenderer surfaceWrapper = new FrameEglRenderer();
    /**
     * Maps a stub child view to its listener; only entries whose view is currently attached to the
     * layout manager receive timestamps.
     */
    private final Map<View, FrameStubListener> childFrameMap = new HashMap<>();

    /**
     * 当前是否主动触发绘制
     */
    private boolean internalDrawActive = false;
    /**
     * When true, frames produced during a pendingFrames countdown are dropped and the renderer
     * stays paused until the countdown ends.
     */
    private boolean renderPauseEnabled = false;
    private boolean useBackgroundOverlay = false;

    // 待渲染的帧数
    private final AtomicInteger pendingFrames = new AtomicInteger();

    /**
     * One Rect reused for every submitted frame as both crop and display area; it is reset on each
     * submit because the view size can change.
     */
    private final Rect surfaceBounds = new Rect();

    /**
     * Wraps the original background so draw can switch it on and off; it is only set when the
     * overlay is enabled and a background existed.
     */
    private BackgroundDrawable backgroundDrawable;

    public MoziFrameSurfaceRecyclerView(Context context) {
        this(context, null);
    }

    public MoziFrameSurfaceRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoziFrameSurfaceRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 初始化recyclerView
     *
     * @param client   mozi client
     * @param renderer render view
     */
    public void initialize(final McsClient client, RenderView renderer) {
        // Returning early leaves frameCanvas null, so draw falls back to plain RecyclerView
        // drawing.
        if (client == null || renderer == null) {
            DDLog.d(TAG,"surfaceRecyclerView initialize failed");
            return;
        }

        // Decides both shouldReset and whether onError does anything at all.
        final boolean debugModeOn = client.getConnectionConfig().frameCanvasResetEnabled;
        this.renderPauseEnabled = client.getConnectionConfig().renderPauseEnabled;
        this.useBackgroundOverlay = client.getConnectionConfig().backgroundOverlayEnabled;
        if (useBackgroundOverlay && getBackground() != null) {
            this.backgroundDrawable = new BackgroundDrawable(getBackground());
            setBackground(backgroundDrawable);
        }

        // Created first because the canvas renderer takes the controller as its buffer source.
        frameController = new SurfaceTextureControl("RecyclerViewFrameCtl");
        frameCanvas = new TextureFrameRenderer("RecyclerViewFrameCanvas", frameController) {

            @Override
            public void onTimestamp(long timestamp) {
                super.onTimestamp(timestamp);
                // 更新完图像数据后，更新每一个子布局的绘制区域及时间戳
                updateChildFrames(timestamp, false);
            }

            @Override
            public void onFrame(long timestamp, FlippedVideoFrame frame) {
                // pendingFrames set to 2 without pause: frame 1 is submitted and the count goes to
                // 1 with a redraw; frame 2 goes to 0 with a redraw; frame 3 goes to -1 with no
                // redraw. The counter then stays negative until the next set(2).
                super.onFrame(timestamp, frame);
                // With pause on and count 2, the first two frames are skipped, each lowering the
                // count and redrawing; the third is submitted and unpauses the renderer.
                if (renderPauseEnabled) {
                    if (pendingFrames.get() > 0) {
                        pendingFrames.decrementAndGet();
                        postInvalidate();
                    } else {
                        submitFrame(frame);
                        updateChildFrames(timestamp, true);
                        MoziFrameSurfaceRecyclerView.this.renderer.setRenderPause(false);
                    }
                } else {
                    submitFrame(frame);
                    updateChildFrames(timestamp, true);
                    if (pendingFrames.decrementAndGet() >= 0) {
                        postInvalidate();
                    }
                }
            }

            @Override
            public void onError(SurfaceTextureBuffer sourceBuffer, Exception ex) {
                // Without debug mode, errors are ignored and no further redraw is requested.
                if (debugModeOn) {
                    super.onError(sourceBuffer, ex);
                    MoziFrameSurfaceRecyclerView.this.renderer.setRenderPause(false);
                    postInvalidate();
                }
            }

            @Override
            public boolean shouldReset() {
                return debugModeOn;
            }
        };

        // The generated id makes the name unique per instance, and a non-empty name is what
        // createSurface takes as proof that initialize ran.
        this.surfaceName = TAG + "_" + ViewCompat.generateViewId();
        this.surfaceHost = client.getRoomSettings();
        this.renderer = renderer;
        surfaceWrapper.setDebugName(surfaceName);
        surfaceWrapper.setStatsEnabled(client.getConnectionConfig().frameStatsEnabled);
        // Registers this view as the render view's callback.
        renderer.setCallback(this);

        DDLog.d(TAG,"surfaceRecyclerView initialize success, " + surfaceName);
    }

    /**
     * 主动激活绘图。
     */
    public void setInternalDrawActive(boolean active) {
        // Repeating the current value does nothing; a real change restarts the two-frame countdown
        // so the new mode is drawn at once.
        if (active != internalDrawActive) {
            internalDrawActive = active;
            pendingFrames.set(2);
            postInvalidate();

            DDLog.d(TAG,"activeInternalCanvasDraw: " + active);
        }
    }

    private void createSurface() {
        if (TextUtils.isEmpty(surfaceName)) { // 没初始化好，直接返回
            return;
        }

        // Buffers match the view's size at start; later size changes go through onSizeChanged.
        if (frameController != null) {
            frameController.createBuffers(getWidth(), getHeight());
        }
        surfaceWrapper.init((RendererCommon.RendererEvents) null);
        surfaceWrapper.setUseFixedAspectRatio(true);

        // 生命周期触发强制刷新一次
        postInvalidate();

        DDLog.d(TAG,"surfaceRecyclerView createSurface, " + surfaceName);
    }

    private void destroySurface() {
        // Withdrawing the frame keeps the cache from holding content that no longer has buffers
        // behind it; zeroing the count stops further self-triggered redraws.
        surfaceHost.removeFrame(surfaceName);
        if (frameController != null) {
            frameController.release();
        }
        surfaceWrapper.release();

        pendingFrames.set(0);

        DDLog.d(TAG,"surfaceRecyclerView destroySurface, " + surfaceName);
    }

    private void submitFrame(FlippedVideoFrame frame) {
        if (frame == null) {
            return;
        }

        surfaceBounds.set(0, 0, getWidth(), getHeight());

        // This view is passed as the frame's callback, so rendering that frame can reach
        // onRenderFrame and through it surfaceWrapper.
        RefCountedVideoFrame videoFrame = new RefCountedVideoFrame(surfaceName, frame, this);
        videoFrame.setFlipped(true);
        // The highest possible z-order, so no other frame can be ordered above this one.
        videoFrame.setZOrder(Integer.MAX_VALUE);
        videoFrame.setCropRect(surfaceBounds);
        videoFrame.setDisplayRect(surfaceBounds);

        surfaceHost.putFrame(surfaceName, videoFrame);
    }

    /**
     * fromCache is false when only the timestamp has updated, and true right after a frame has
     * been submitted.
     */
    private void updateChildFrames(long timestamp, boolean fromCache) {
        LayoutManager layoutManager = getLayoutManager();
        if (null == layoutManager) return;
        final int childCount = layoutManager.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            final View child = layoutManager.getChildAt(i);
            FrameStubListener listener = childFrameMap.get(child);
            if (listener != null) {
                listener.cacheRect(timestamp, fromCache);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (frameController != null) {
            frameController.setBufferSize(w, h);
        }
        pendingFrames.set(2);
        // renderPauseEnabled is only set by a successful initialize, so renderer is non-null
        // whenever this pause runs.
        if (renderPauseEnabled) {
            renderer.setRenderPause(true);
        }
        postInvalidate();
    }

    @Override
    public void onDescendantInvalidated(View child, View target) {
        super.onDescendantInvalidated(child, target);
        // Any descendant change must redraw this view, since its contents reach the cache only
        // through draw.
        invalidate();
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        invalidate();
        return super.invalidateChildInParent(location, dirty);
    }

    @Override
    public void draw(Canvas canvas) {
        if (frameCanvas != null) {
            if (useBackgroundOverlay) {
                // With the overlay on, normal on-screen drawing and the wrapped background happen
                // only while active or while the countdown is still positive.
                boolean activeInternalCanvasDraw = internalDrawActive || pendingFrames.get() > 0;
                if (null != backgroundDrawable) {
                    backgroundDrawable.setBackgroundVisible(activeInternalCanvasDraw);
                }
                if (activeInternalCanvasDraw) {
                    super.draw(canvas);
                }
            }

            // Runs on every pass once initialized; the texture capture does not depend on the
            // overlay state.
            frameCanvas.drawFrame(this, canvas);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        // Calls super.draw rather than draw, so drawing does not loop back into frameCanvas.
        super.draw(canvas);
    }

    @Override
    public void invalidateFrame() {
        invalidate();
    }

    // FrameRenderCallback render用到的回调函数
    @Override
    public void onRenderFrame(RefCountedVideoFrame videoFrame, RendererProvider frame) {
        surfaceWrapper.onRenderFrame(videoFrame, frame);
    }

    @Override
    public void onRenderStart() {
        createSurface();
    }

    @Override
    public void onRenderStop() {
        destroySurface();
    }

    @Override
    public boolean acceptsView(View childView) {
        // Only direct children qualify; deeper descendants are rejected.
        return childView != null && childView.getParent() == this;
    }

    @Override
    public void bindHost(View stubView, FrameStubListener stubListener) {
        // Binding the same view again replaces its earlier listener.
        childFrameMap.put(stubView, stubListener);
    }

    @Override
    public void unbindHost(View stubView) {
        childFrameMap.remove(stubView);
    }

    @Override
    public boolean isReady() {
        return renderer != null && renderer.isReady();
    }

    @Override
    public boolean hasLayoutListener() {
        // Always reports true.
        return true;
    }

}
