/*
 * Draws one stream's video into the area of a nearby host view without owning a drawing surface
 * itself. While attached, it searches up the view tree for a RenderHost that accepts it, binds to
 * that host and tracks the host's padded, translated bounds in layoutBounds. Incoming frames from
 * onFrame are queued in frameCache under the stream id. onRenderFrame checks each frame against
 * the current stream and bounds, stamps it with those bounds and the background color, and hands
 * it to frameRender. The started flag gates both paths: initialize sets it and stop clears it.
 * Frame size changes are turned into rotation-corrected sizes for the stream source.
 */
package taurus;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.core.view.ViewCompat;

import com.alibaba.android.mozisdk.mozi.client.render.RtcRender;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.Doraemon;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.RendererCommon;
import org.webrtc.mozi.ThreadUtils;
import org.webrtc.mozi.VideoFrame;
import org.webrtc.mozi.VideoSink;

import owt.base.api.IStream;

class FrameStubView extends View
        implements View.OnLayoutChangeListener
        , RtcRender.FrameListener
        , RendererCommon.RendererEvents
        , VideoSink
        , VideoRenderer
        , FrameStubListener
        , FrameRenderCallback
{
    /**
     * Log tag passed to DDLog by logMessage.
     */
    private final static String TAG = "FrameStubView";

    private RenderHost renderHost;
    private View renderHostView;


    /**
     * Shared per-stream frame store, taken from the client's room settings; stop and dropped
     * frames remove this stream's entry.
     */
    private final FrameCache frameCache;
    private final RenderStreamSource streamSource;
    private final FrameEglRenderer frameRender;

    private BackgroundDrawable frameBackground;
    private RendererCommon.RendererEvents rendererEvents;
    /**
     * Color of the last ColorDrawable background; it becomes the sort key of every frame rendered,
     * and resets to transparent when the background is cleared.
     */
    private int backgroundColor = Color.TRANSPARENT;
    /**
     * Area the frame is drawn into, in the host view's parent coordinates; an empty rect makes
     * onRenderFrame skip drawing and show the background instead.
     */
    private final Rect layoutBounds = new Rect();
    /**
     * Volatile because frame callbacks read it off the main thread while initialize and stop write
     * it on the main thread.
     */
    private volatile boolean started;
    private volatile int frameWidth;
    private volatile int frameHeight;
    /**
     * Whether the background drawable is showing; it starts true and is turned off only once a
     * frame is actually handed to the renderer.
     */
    private final AtomicBoolean visible = new AtomicBoolean(true);

    /**
     * Bounds saved per buffer id by cacheRect, restored once and then removed.
     */
    private final Map<Long, Rect> rectCache = new ConcurrentHashMap<>();


    public FrameStubView(@NonNull Context context, @NonNull McsClient client, @NonNull RenderStreamSource source) {
        super(context);
        streamSource = source;
        frameCache = client.getRoomSettings();
        frameRender = new FrameEglRenderer();
        frameRender.setDebugName("FrameStubView");
        // The client's configured round radius seeds the renderer insets; setFrameRoundRadius can
        // replace it later.
        frameRender.setLayoutInsets(client.getConnectionConfig().roundRadius);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        renderHostView = findRenderHost((View) getParent());
        if (renderHostView == null) {
            // A missing host throws outside release mode; in release mode the view stays unbound
            // and frames are dropped because isRenderHostReady is false.
            if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                throw new IllegalStateException("not found renderHostView");
            }
        }
        if (renderHostView != null) {
            renderHost.bindHost(renderHostView, this);
            // The layout listener is added only when the host reports that it has none of its own;
            // onDetachedFromWindow removes it under the same test.
            if (!renderHost.hasLayoutListener()) {
                renderHostView.addOnLayoutChangeListener(this);
            }
        }
        setVisible(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (renderHostView != null) {
            renderHost.unbindHost(renderHostView);
            if (!renderHost.hasLayoutListener()) {
                renderHostView.removeOnLayoutChangeListener(this);
            }
        }
    }

    @Override
    public void initialize(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        // Must be called on the main thread; it clears the last frame size, wires frameRender back
        // to this view, then opens the frame paths by setting started.
        ThreadUtils.checkIsOnMainThread();
        frameHeight = frameWidth = 0;
        this.rendererEvents = rendererEvents;
        frameRender.init(this);
        started = true;
        logMessage("init");
    }

    private void setVisible(boolean visible) {
        // compareAndSet from the opposite value makes repeated calls with the same value no-ops,
        // so the drawable is touched only on a real change.
        final boolean preVisible = !visible;
        if (this.visible.compareAndSet(preVisible, visible)) {
            BackgroundDrawable background = frameBackground;
            if (background != null) {
                background.setBackgroundVisible(visible);
            }
        }
    }

    private boolean isRenderHostReady() {
        RenderHost host = renderHost;
        return host != null && host.isReady();
    }

    /**
     * Records test as renderHost only when it is a RenderHost and accepts view; this side effect
     * is how findRenderHost reports the host it found.
     */
    private boolean tryBindHost(View test, View view) {
        if (test instanceof RenderHost) {
            RenderHost host = (RenderHost) test;
            if (host.acceptsView(view)) {
                renderHost = host;
                return true;
            }
        }
        return false;
    }

    /**
     * Walks up one level per call: it tries the container itself and then each of its children,
     * and then recurses on the container. The return value is the child under which the host was
     * found, not the host. The walk stops with null at the content view or at a view without a
     * parent.
     */
    private View findRenderHost(View view) {
        if (view == null) {
            return null;
        }
        if (view.getId() == android.R.id.content) {
            return null;
        }
        if (view.getParent() == null) {
            return null;
        }
        ViewGroup container = (ViewGroup) view.getParent();
        if (tryBindHost(container, view)) {
            return view;
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            if (tryBindHost(container.getChildAt(i), view)) {
                return view;
            }
        }
        return findRenderHost((View)container);
    }

    /**
     * Host rect inset by padding and shifted by translation, truncated to int: left 10,
     * paddingLeft 4, translationX 2.5 gives 16. With no host the rect is emptied, which suppresses
     * drawing.
     */
    private void computeHostBounds(Rect bounds) {
        View host = renderHostView;
        if (host != null) {
            bounds.set(
                    (int) (host.getLeft() + host.getPaddingLeft() + host.getTranslationX()),
                    (int) (host.getTop() + host.getPaddingTop() + host.getTranslationY()),
                    (int) (host.getRight() - host.getPaddingRight() + host.getTranslationX()),
                    (int) (host.getBottom() - host.getPaddingBottom() + host.getTranslationY())
            );
        } else {
            bounds.setEmpty();
        }
    }

    @Override
    public void setFrameRoundRadius(float radius) {
        frameRender.setLayoutInsets(radius);
    }



    @Override
    public void setFrameBackground(@Nullable Drawable d) {
        if (d != null) {
            // A non-color drawable leaves the previous backgroundColor unchanged.
            if (d instanceof ColorDrawable) {
                backgroundColor = ((ColorDrawable) d).getColor();
            }
            frameBackground = new BackgroundDrawable(d);
            setVisible(true);
        } else {
            frameBackground = null;
            backgroundColor = Color.TRANSPARENT;
        }
        // The wrapper, or null, is what the view actually shows.
        super.setBackground(frameBackground);
    }

    @Override
    public void cacheRect(long bufferId, boolean saveOrRestore) {
        // true restores, false saves; a save for an id that already has an entry keeps the first
        // rect.
        if (saveOrRestore) {
            // restore the bounds saved for this id, or recompute them if none were saved
            Rect bounds = rectCache.remove(bufferId);
            if (bounds != null) {
                layoutBounds.set(bounds);
            } else {
                computeHostBounds(layoutBounds);
            }
        } else if (!rectCache.containsKey(bufferId)) {
            Rect cache = new Rect();
            computeHostBounds(cache);
            rectCache.put(bufferId, cache);
        }
    }

    @Override
    public void setBackground(Drawable background) {
        // Routes every background set on this view through the wrapping logic.
        setFrameBackground(background);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The raw measure specs are forwarded before super records the measured size.
        frameRender.setLayoutSize(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            computeHostBounds(layoutBounds);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Ignores callbacks that arrive while detached and layout passes that leave the host's
        // rect unchanged.
        if (ViewCompat.isAttachedToWindow(this) && (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom)) {
            computeHostBounds(layoutBounds);
        }
    }

    @Override
    public void onFrameSizeChanged(Stream2 preStream, Stream2 nowStream) {
        logMessage("onStreamChange"
                + ", newStreamId: " + ParticipantUtils.getParticipantName(nowStream));
    }

    @Override
    public void start() {
        // Only resets frameRender; started is not changed here.
        frameRender.reset();
        logMessage("reset");
    }

    @Override
    public void stop() {
        ThreadUtils.checkIsOnMainThread();
        setVisible(true);
        started = false;
        // stop clears started first so that frames arriving meanwhile are dropped, then drops this
        // stream's queued frame, the renderer and all saved rects.
        frameCache.removeFrame(streamSource.getStreamId());
        frameRender.release();
        rectCache.clear();
        logMessage("release");
    }

    @Override
    public void setMirror(boolean mirror) {
        frameRender.setMirrored(mirror);
    }

    @Override
    public void setScalingTypes(RendererCommon.ScalingType scalingTypeMatchOrientation, RendererCommon.ScalingType scalingTypeMismatchOrientation, RendererCommon.ScalingType scalingTypeMatchOrientationPip, RendererCommon.ScalingType scalingTypeMismatchOrientationPip) {
        frameRender.setScalingType(scalingTypeMatchOrientation
                , scalingTypeMismatchOrientation
                , scalingTypeMatchOrientationPip
                , scalingTypeMismatchOrientationPip);
    }

    @Override
    public void release() {
        setVisible(true);
        logMessage("clearImage");
    }

    @Override
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {

    }

    @Override
    public void onFrame(VideoFrame frame) {
        String streamId = streamSource.getStreamId();
        if (TextUtils.isEmpty(streamId)) {
            return;
        }
        // Frames are queued only while started and bound to a ready host; otherwise they are
        // ignored, and frames for an empty stream id are always ignored.
        if (started && isRenderHostReady()) {
            frameCache.putFrame(streamId, new RefCountedVideoFrame(streamId, frame, this));
            streamSource.setFrameType(streamSource.toFrameType(frame));
        }
    }

    @Override
    public void onRenderFrame(RefCountedVideoFrame frame, RendererProvider provider) {
        if (started && isRenderHostReady()) {
            // A frame whose id differs from the current stream, for example after a stream switch,
            // is discarded and its cache entry removed.
            if (!ObjectsCompat.equals(frame.getStreamId(), streamSource.getStreamId())) {
                logMessage("onRenderFrame, frameRender stream not equals drop it"
                        + ", frame streamId = " + frame.getStreamId());
                frameCache.removeFrame(frame.getStreamId());
                return;
            }
            if (layoutBounds.isEmpty()) {
                setVisible(true);
                return;
            }
            if (layoutBounds.isEmpty()) {
                setVisible(true);
                return;
            }
            // The background is hidden only when a frame is about to be drawn over it.
            setVisible(false);
            frame.setSortKey(backgroundColor);
            frame.setDisplayRect(layoutBounds);
            frame.setCropRect(layoutBounds);
            McsStream source = streamSource.getFrameSource();
            if (source != null) {
                // Mirroring is pushed to the stream source when a frame is pending or when its
                // attached state differs from the source's mirror flag.
                final boolean pendingMirror = streamSource.hasPendingFrame() || streamSource.isAttached() != source.isMirror();
                if (pendingMirror) {
                    streamSource.setMirrored(source.isMirror());
                }
            }
            boolean needCopyFrame = source instanceof LocalStreamHolder && StringUtils3.equalsSafe(source.getType(), "camera");
            // A local camera frame with extra rotation is rewrapped as a rotation-0 frame on the
            // same buffer and timestamp. The rest of its state is copied from the original before
            // drawing.
            if (needCopyFrame && frame.getExtraRotation() != 0) {
                VideoFrame realFrame = new VideoFrame(frame.getBuffer(), 0, frame.getTimestampNs());
                RefCountedVideoFrame renderFrame = new RefCountedVideoFrame(streamSource.getStreamId(), realFrame, this);
                renderFrame.copyFrom(frame);
                frameRender.onRenderFrame(renderFrame, provider);
            } else {
                frameRender.onRenderFrame(frame, provider);
            }
            streamSource.setDisplayType(streamSource.toFrameType(frame));
        } else {
            logMessage("onRenderFrame, frameRender not available drop it"
                    + ", frame streamId = " + frame.getStreamId());
            frameCache.removeFrame(frame.getStreamId());
        }
    }

    @Override
    public void onFirstFrameRendered() {
        RendererCommon.RendererEvents events = rendererEvents;
        if (events != null) {
            events.onFirstFrameRendered();
        }
        logMessage("onFirstFrameRendered");
    }

    @Override
    public void onFrameResolutionChanged(final int videoWidth, final int videoHeight, final int rotation) {
        RendererCommon.RendererEvents events = rendererEvents;
        if (events != null) {
            events.onFrameResolutionChanged(videoWidth, videoHeight, rotation);
        }
        final int frameWidth;
        final int frameHeight;
        // Rotations of 90 and 270 swap the axes: 640x480 at rotation 90 becomes 480x640.
        if (rotation == 0 || rotation == 180) {
            frameWidth = videoWidth;
            frameHeight = videoHeight;
        } else {
            frameWidth = videoHeight;
            frameHeight = videoWidth;
        }
        if (streamSource.getFrameSource() != null) {
            streamSource.getFrameSource().setSize(frameWidth, frameHeight);
        }
        // The previous size is logged before the fields are overwritten below.
        logMessage(String.format("onFrameResolutionChanged, pre: %sx%s, now: %sx%s, rotation: %s"
                , this.frameWidth, this.frameHeight, frameWidth, frameHeight, rotation));
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        streamSource.setFrameSize(frameWidth, frameHeight);
    }


    private void logMessage(String message) {
        DDLog.d(TAG, "[FrameStubView] " + message + ", view: " + hashCode() + ", frameEglRender: " + frameRender + ", streamId: " + streamSource.getStreamId());
    }

    @Override
    public void attachStreamMirrored(@Nullable IStream stream, boolean mirrored) {
        logMessage("attach stream: " + (stream != null ? stream.id() : ""));
        if (stream != null) {
            stream.attach(this, mirrored);
        }
    }

    @Override
    public void attachStream(@Nullable IStream stream) {
        // Detaches this view from the given stream, then resets the renderer through start.
        logMessage("detach stream: " + (stream != null ? stream.id() : ""));
        if (stream != null) {
            stream.detach(this);
        }
        start();
    }

    @Override
    public RenderTarget getRenderTarget() {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

}
