/*
 * Hosts one video renderer child and manages when it renders; initialize picks a SurfaceRenderView
 * or a TextureRenderView according to the render policy. After initialize, the lifecycle owner's
 * ON_RESUME activates the renderer and attaches it to the client's frame dispatcher, and ON_PAUSE
 * deactivates and detaches it. The lifecycle observer is registered only while the view is on a
 * window, and detaching from the window tears everything down. hideRender and showRender pause or
 * resume the renderer and, for a surface view, shrink its buffer to 1 px or restore it.
 * Frame-ready and frame-stopped events are forwarded to the RenderCallback.
 */
package com.alibaba.android.moziapp.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.mozisdk.mozi.client.render.RtcRender;

import java.util.Comparator;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.Logging;

import taurus.FrameDispatcher;
import taurus.FrameStubListener;
import taurus.McsClient;
import taurus.RefCountedVideoFrame;
import taurus.RenderConfig2;
import taurus.RenderView;
import taurus.RendererListener;
import taurus.SurfaceRenderView;
import taurus.TextureRenderView;
import taurus.VideoRenderer;
import taurus.VideoRenderer4;

public class MoziFrameBundleRenderView extends FrameLayout implements GenericLifecycleObserver, RenderView, RendererListener {

    private static final String TAG = "MoziFrameBundleRenderView";

    private String name = "FrameBundleRenderView";

    /**
     * Set in initialize and passed to the renderer on activation.
     */
    private EglBase.Context eglContext;

    private VideoRenderer videoRender;

    private VideoRenderer4 eglRenderer;

    private FrameDispatcher frameSink;

    private Lifecycle lifecycle;

    /**
     * True between the renderer's initialize and stop calls, which stops either call from running
     * twice in a row.
     */
    private boolean active;

    /**
     * Starts true, so a showRender before any hideRender does nothing.
     */
    private boolean visible = true;

    private RenderCallback callback;

    private boolean useSurfaceView;

    private boolean optSurfaceVisible;

    public MoziFrameBundleRenderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MoziFrameBundleRenderView(@NonNull Context context) {
        this(context, null);
    }

    public MoziFrameBundleRenderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void initialize(McsClient client, RtcRender.RenderPolicy renderPolicy) {
        initialize(client, renderPolicy, null, new MoziFrameBundleRenderView.Builder());
    }

    /**
     * Until this runs, videoRender is null and activation only logs that the renderer is not
     * initialized.
     */
    public void initialize(McsClient client, RtcRender.RenderPolicy renderPolicy, Comparator<RefCountedVideoFrame> frameComparator, Builder builder) {
        boolean wasActive = active;
        if (wasActive) {
            setRenderActivate(false);
            detachFrameSink();
        }
        eglContext = client.getEglContext();
        frameSink = client.getRoomInfo();
        // Used only in the log line to identify the renderer instance.
        int hashCode = 0;
        useSurfaceView = renderPolicy == RtcRender.RenderPolicy.SurfaceView;
        RenderConfig2 renderConfig = RenderConfig2.fromConfig(client == null ? null : client.getSessionConfig());
        if (renderPolicy == RtcRender.RenderPolicy.SurfaceView) {
            SurfaceRenderView renderView = new SurfaceRenderView(getContext(), client.getConnectionConfig().renderViewOption);
            renderView.setOpaque(builder.opaque);
            renderView.getEglRenderer().setFrameComparator(frameComparator);
            renderView.getEglRenderer().setRenderListener(renderConfig);
            renderView.getEglRenderer().setMirror(builder.mirrorEnabled);
            // Shared EGL group mode turns on flipped rendering and forces the group id to TAG,
            // overriding any group id from the builder.
            renderView.getEglRenderer().setFlipped(client.getConnectionConfig().sharedEglGroup);
            if (builder.eglPool) {
                renderView.setEglPool(client.getDeviceInfo());
            }
            if (client.getConnectionConfig().sharedEglGroup) {
                renderView.setEglGroupId(TAG);
            } else if (builder.eglGroupId != null) {
                renderView.setEglGroupId(builder.eglGroupId);
            }
            renderView.setZOrderMediaOverlay(builder.zOrderMediaOverlay);
            // The renderer is kept separately because pausing and attaching or detaching the frame
            // sink all go through it.
            eglRenderer = renderView.getEglRenderer();
            videoRender = renderView;
            hashCode = System.identityHashCode(eglRenderer);
        } else if (renderPolicy == RtcRender.RenderPolicy.TextureView) {
            TextureRenderView renderView = new TextureRenderView(getContext(), client.getConnectionConfig().renderViewOption);
            renderView.getEglRenderer().setFrameComparator(frameComparator);
            renderView.getEglRenderer().setRenderListener(renderConfig);
            renderView.getEglRenderer().setMirror(builder.mirrorEnabled);
            renderView.getEglRenderer().setFlipped(client.getConnectionConfig().sharedEglGroup);
            if (builder.eglPool) {
                renderView.setEglPool(client.getDeviceInfo());
            }
            if (client.getConnectionConfig().sharedEglGroup) {
                renderView.setEglGroupId(TAG);
            } else if (builder.eglGroupId != null) {
                renderView.setEglGroupId(builder.eglGroupId);
            }
            renderView.setOpaque(builder.opaque);
            eglRenderer = renderView.getEglRenderer();
            videoRender = renderView;
            hashCode = System.identityHashCode(eglRenderer);
        }

        // Previous children are removed so the view holds exactly one child, which
        // setRenderBgColor reads as child 0.
        removeAllViews();
        addView(videoRender.getView());

        if (wasActive) {
            setRenderActivate(true);
            attachFrameSink();
        }

        log("initialize render: " + renderPolicy + ", eglRender: " + hashCode);
    }

    /**
     * Has an effect only on API 28 and below with the surface-view policy, where showRender and
     * hideRender also toggle the child's visibility.
     */
    public void setOptRenderSurfaceViewVisibility(boolean optRenderSurfaceView) {
        this.optSurfaceVisible = optRenderSurfaceView;
    }

    public void setRenderBgColor(int color) {
        View view = getChildAt(0);
        // Only a surface-view renderer receives the color, and this view's background is set to
        // match; for a texture view nothing changes.
        if (view instanceof SurfaceRenderView) {
            ((SurfaceRenderView) view).setRenderBgColor(color);
            setBackgroundColor(color);
        }
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        lifecycle = lifecycleOwner != null ? lifecycleOwner.getLifecycle() : null;
        // If the view is not yet attached, onAttachedToWindow adds the observer instead, so this
        // call and attachment can happen in either order.
        if (isAttachedToWindow() && lifecycle != null) {
            lifecycle.addObserver(this);
        }
    }

    /**
     * Hands the renderer to the dispatcher that initialize took from getRoomInfo; before
     * initialize this does nothing.
     */
    public void attachFrameSink() {
        if (frameSink != null) {
            frameSink.attachSink(eglRenderer);
            log("attach frame sink");
        }
    }

    public void detachFrameSink() {
        if (frameSink != null) {
            frameSink.detachSink(eglRenderer);
            log("detach frame sink");
        }
    }

    public void showRender() {
        if (visible) {
            return;
        }
        visible = true;

        if (videoRender != null) {
            // -1 restores the layout-driven buffer size and MATCH_PARENT layout; see
            // setVideoRenderSize.
            setVideoRenderSize(-1);
        }
        setRenderPause(false);

        if (optSurfaceVisible && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (useSurfaceView && videoRender != null) {
                log("showRender SurfaceView");
                videoRender.getView().setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideRender() {
        if (!visible) {
            return;
        }
        visible = false;

        // shrink the surface to 1px while hidden
        if (videoRender != null) {
            setVideoRenderSize(1);
        }
        // From here until showRender, isReady reports false because visible is now false.
        setRenderPause(true);

        if (optSurfaceVisible && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (useSurfaceView && videoRender != null) {
                log("hideRender SurfaceView");
                videoRender.getView().setVisibility(View.INVISIBLE);
            }
        }

    }

    private void setRenderActivate(boolean activate) {
        if (videoRender == null) {
            log("videoRender not init");
            return;
        }

        if (activate) {
            if (!active) {
                // Only the first activation initializes the renderer; repeated ON_RESUME events
                // are ignored until a stop.
                videoRender.initialize(eglContext, this);
                active = true;
            }
        } else {
            if (active) {
                videoRender.stop();
                active = false;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        log("attach to window");

        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        log("detach to window");

        // Detaching tears down in the same steps as ON_PAUSE and also removes the observer, so a
        // resume while off the window cannot restart rendering.
        setRenderActivate(false);
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
        detachFrameSink();
    }

    @Override
    public void setRenderPause(boolean pause) {
        if (eglRenderer != null) {
            eglRenderer.setMirror(pause);
        }
    }

    @Override
    public void setCallback(RenderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void bindHost(View view, FrameStubListener frameStubListener) {

    }

    @Override
    public void unbindHost(View view) {

    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner lifecycleOwner, @NonNull Lifecycle.Event event) {
        log("report state change: " + event.name());

        // Only resume and pause are handled; other events such as ON_DESTROY are logged and
        // ignored, since ON_PAUSE has already deactivated the renderer before them.
        if (event == Lifecycle.Event.ON_RESUME) {
            setRenderActivate(true);
            attachFrameSink();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            setRenderActivate(false);
            detachFrameSink();
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean acceptsView(View target) {
        // True only for a sibling, a view sharing this view's parent; a null target or one with a
        // different parent gives false.
        return target != null && target.getParent() == getParent();
    }

    @Override
    public boolean isReady() {
        // Ready means activated by a resume and not hidden.
        return active && visible;
    }

    @Override
    public boolean hasLayoutListener() {
        return false;
    }

    @Override
    public void onFirstFrameRendered() {

    }

    @Override
    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {

    }

    @Override
    public void onFrameReady() {
        if (callback != null) {
            // With no callback set through setCallback, frame events are dropped.
            callback.onRenderStart();
        }
    }

    @Override
    public void onFrameStopped() {
        if (callback != null) {
            callback.onRenderStop();
        }
    }

    /**
     * Only a SurfaceView child is affected, and a texture view is left alone. For example,
     * hideRender passes 1, giving a 1x1 buffer and layout, while showRender passes -1, which takes
     * the else branch and restores the layout-driven size.
     */
    private void setVideoRenderSize(int size) {
        View view = videoRender.getView();
        if (view instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

            // Without a holder the layout is not touched, though the size is still logged.
            if (holder != null) {
                if (size > 0) {
                    holder.setFixedSize(size, size);
                    layoutParams.width = size;
                    layoutParams.height = size;
                } else {
                    holder.setSizeFromLayout();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                view.setLayoutParams(layoutParams);
            }

            log("setVideoRenderSize: " + size);
        }
    }

    private void log(String msg) {
        // Each message carries the name from setName and this view's hashCode so that instances
        // can be told apart.
        Logging.e(TAG, msg + ", " + name + ": " + hashCode());
    }

    /**
     * Defaults are opaque, EGL pool on, no group id, and mirroring and media-overlay z-order both
     * off.
     */
    public static class Builder {

        private boolean opaque = true;

        private boolean eglPool = true;

        /**
         * Used only when the client's connection config does not request a shared EGL group.
         */
        private String eglGroupId = null;

        private boolean mirrorEnabled;

        private boolean zOrderMediaOverlay;

        public Builder setOpaque(boolean opaque) {
            this.opaque = opaque;
            return this;
        }

        public Builder setEglPool(boolean enabled) {
            this.eglPool = enabled;
            return this;
        }

        public Builder setEglGroupId(String groupId) {
            this.eglGroupId = groupId;
            return this;
        }

        public Builder setMirrorEnabled(boolean enabled) {
            this.mirrorEnabled = enabled;
            return this;
        }

        public Builder setZOrderMediaOverlay(boolean zOrderMediaOverlay) {
            this.zOrderMediaOverlay = zOrderMediaOverlay;
            return this;
        }
    }
}
