/*
 * Renders a call participant's video by caching each incoming frame in the shared FrameCache and
 * drawing it later, when the cached frame is handed back through onRenderFrame. createRenderer
 * picks a FrameStubView when the session config enables the bundle refactor, and otherwise the
 * deprecated inner RenderView. Whichever view it builds is registered as the render callback.
 * RenderView paints no frames itself: it tracks its own on-screen rectangle and its host's, stamps
 * both on each frame and passes the frame to a FrameEglRenderer. It must be initialized on the
 * main thread before frames are accepted, and stop clears that state and evicts its cached frame.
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

import androidx.core.util.ObjectsCompat;
import androidx.core.view.ViewCompat;

import com.alibaba.android.moziapp.ui.MoziFrameBundleRenderView;
import com.alibaba.android.mozisdk.mozi.client.render.RtcRender;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.Doraemon;

import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.RendererCommon;
import org.webrtc.mozi.ThreadUtils;
import org.webrtc.mozi.VideoFrame;
import org.webrtc.mozi.VideoSink;

import owt.base.api.IStream;
import owt.base.utils.FeatureUtil;

public class McsVideoFrameRender extends McsRenderImpl implements RenderStreamSource {

    private static final String TAG = "McsVideoFrameRender";
    /**
     * Shared with the dispatching side; frames are stored here keyed by stream id and evicted on
     * stream change, on stop, or when one arrives after stop.
     */
    private final FrameCache frameCache;

    public McsVideoFrameRender(Context context, McsClient client, EglBase.Context eglContext,
            RenderSurfaceFactory remoteStreamScheduler, StreamRenderer2 streamRenderer, FrameCache frameCache) {
        super(context, client, eglContext, remoteStreamScheduler, streamRenderer, null, null);
        this.frameCache = frameCache;
    }

    @Override
    protected VideoRenderer createRenderer(String type, Context context, McsClient client,
            RendererFactory rendererFactory) {
        // The chosen view is both the returned renderer and the render callback, so frames reach
        // whichever view was built here.
        if (client != null && FeatureUtil.enableBundleRefactor(client.getSessionConfig())) {
            FrameStubView frameStubView = new FrameStubView(context, client, this);
            setFrameListener(frameStubView);
            return frameStubView;
        } else {
            RenderView view = new RenderView(context);
            if (client != null) {
                view.setFlipEnabled(client.getConnectionConfig().flipEnabled);
            }
            setFrameListener(view);
            return view;
        }
    }

    @Override
    protected RtcRender.RenderType getRenderType() {
        return RtcRender.RenderType.MCS_FRAME_RENDER;
    }

    @Override
    public boolean hasPendingFrame() {
        // True exactly when the inherited mirrorState is 0; onRenderFrame uses the same test to
        // decide whether to push the mirror flag.
        return mirrorState == 0;
    }

    @Override
    public String toString() {
        return "McsVideoFrameRender@" + Integer.toHexString(hashCode());
    }

    /**
     * Overlay view that computes where a frame is drawn but leaves the drawing to
     * FrameEglRenderer. Frames enter through onFrame into frameCache with this view recorded as
     * their callback, and are drawn in onRenderFrame only while initialized and while both bounds
     * rectangles are non-empty. The background drawable is turned transparent while frames render
     * and restored to backgroundColor when they cannot.
     */
    @Deprecated
    class RenderView extends View implements View.OnLayoutChangeListener, RtcRender.FrameListener,
            RendererCommon.RendererEvents, VideoSink, VideoRenderer, FrameStubListener, FrameRenderCallback {

        /**
         * The host view's padded rectangle in the host parent's coordinates; it becomes each
         * frame's display rect.
         */
        private final Rect contentBounds = new Rect();
        /**
         * This view's padded rectangle, offset by the host's position and this view's translation;
         * it becomes each frame's crop rect.
         */
        private final Rect viewBounds = new Rect();
        private final FrameEglRenderer frameEglRender = new FrameEglRenderer();
        /**
         * Starts true to match a visible background; setBackgroundVisible relies on this starting
         * value for its compareAndSet.
         */
        private final AtomicBoolean backgroundState = new AtomicBoolean(true);
        private final RendererCommon.VideoLayoutMeasure layoutMeasure = new RendererCommon.VideoLayoutMeasure();

        /**
         * The last rotated frame size, written by resolution callbacks and read in log output;
         * volatile so writes on one thread are seen on others.
         */
        private volatile int frameWidth, frameHeight;
        /**
         * Gates onFrame and onRenderFrame; initialize sets it true and stop sets it false.
         */
        private volatile boolean initialized;
        private int backgroundColor;
        private RendererCommon.RendererEvents rendererEvents;
        private ColorDrawable backgroundDrawable;
        /**
         * The ancestor found by findRenderHostView; its position anchors both bounds rectangles.
         */
        private View renderHostView;

        public RenderView(Context context) {
            super(context);
            frameEglRender.setDebugName(TAG);
        }

        public void setFlipEnabled(boolean enabled) {
            frameEglRender.setStatsEnabled(enabled);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // The lookup starts at the parent. Outside release mode a missing host fails fast; in
            // release mode it is tolerated, the bounds stay empty and frames are skipped.
            renderHostView = findRenderHostView((View) getParent());
            if (renderHostView == null && Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                throw new IllegalStateException("not found renderHostView");
            }
            if (renderHostView != null) {
                // Listening to the host's layout keeps the bounds in step when the host moves
                // without this view laying out again.
                renderHostView.addOnLayoutChangeListener(this);
            }
            setBackgroundVisible(true);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Undoes the listener added on attach, so a detached view no longer recomputes its
            // bounds.
            if (renderHostView != null) {
                renderHostView.removeOnLayoutChangeListener(this);
            }
        }

        @Override
        public void initialize(EglBase.Context eglContext, RendererCommon.RendererEvents events) {
            // Must run on the main thread; ThreadUtils throws otherwise.
            ThreadUtils.checkIsOnMainThread();
            this.frameWidth = 0;
            this.frameHeight = 0;
            rendererEvents = events;
            // This view receives the renderer's events and forwards them to rendererEvents in
            // onFirstFrameRendered and onFrameResolutionChanged.
            frameEglRender.init(this);
            // Set last, so frames are accepted only after the renderer has been initialized.
            initialized = true;
            logEvent("init");
        }

        private void setBackgroundVisible(final boolean visible) {
            // compareAndSet succeeds only on a real change, so the per-frame calls from
            // onRenderFrame post at most one main-thread task per toggle.
            if (backgroundState.compareAndSet(!visible, visible)) {
                ThreadDispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Null until setFrameBackground is called; that drawable object is
                        // recoloured in place.
                        if (backgroundDrawable != null) {
                            if (!visible) {
                                backgroundDrawable.setColor(Color.TRANSPARENT);
                            } else {
                                backgroundDrawable.setColor(backgroundColor);
                            }
                        }
                    }
                });
            }
        }

        /**
         * Climbs from the given view and returns the first view whose parent has a
         * MoziFrameBundleRenderView among its children, that is, a sibling of the surface view. It
         * returns null at the content root, at a view with no parent, or when nothing matches.
         * Example: if a container and a MoziFrameBundleRenderView share one parent, passing the
         * container returns the container.
         */
        private View findRenderHostView(View view) {
            if (view == null) {
                return null;
            }

            if (view.getId() == android.R.id.content) {
                return null;
            }

            if (view.getParent() == null) {
                return null;
            }

            ViewGroup group = (ViewGroup) view.getParent();
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof MoziFrameBundleRenderView) {
                    return view;
                }
            }

            return findRenderHostView((ViewGroup) view.getParent());
        }


        /**
         * Builds both rectangles in the coordinate space of the host's parent. Example: host left
         * 100, this view's left 20, translationX 5.7 (truncated to 5), padding 2 on the left and 3
         * on the right, width 200: left is 125 and viewBounds spans x 127 to 322.
         */
        private void updateBounds() {
            View renderHostView = this.renderHostView;
            if (renderHostView != null) {
                int width = getRight() - getLeft();
                int height = getBottom() - getTop();

                // Only the host's and this view's own offsets are added, so the result is in the
                // host parent's space when this view is a direct child of the host.
                int left = renderHostView.getLeft() + getLeft() + (int) getTranslationX();
                int top = renderHostView.getTop() + getTop() + (int) getTranslationY();

                viewBounds.set(
                        left + getPaddingLeft(),
                        top + getPaddingTop(),
                        left + width - getPaddingRight(),
                        top + height - getPaddingBottom()
                );

                int rLeft = renderHostView.getLeft() + renderHostView.getPaddingLeft();
                int rTop = renderHostView.getTop() + renderHostView.getPaddingTop();
                int rRight = renderHostView.getRight() - renderHostView.getPaddingRight();
                int rBottom = renderHostView.getBottom() - renderHostView.getPaddingBottom();
                this.contentBounds.set(rLeft, rTop, rRight, rBottom);

            } else {
                // Empty rectangles make onRenderFrame show the background and skip drawing.
                this.viewBounds.setEmpty();
                this.contentBounds.setEmpty();
            }
        }

        @Override
        public void setFrameRoundRadius(float radius) {
            // The corner radius is handed to the renderer as its layout insets.
            frameEglRender.setLayoutInsets(radius);
        }

        @Override
        public void setFrameBackground(Drawable drawable) {
            // Only a ColorDrawable is accepted, because the background is shown and hidden by
            // recolouring it; any other drawable throws.
            if (!(drawable instanceof ColorDrawable)) {
                throw new IllegalStateException("only support ColorDrawable");
            }

            ColorDrawable colorDrawable = (ColorDrawable) drawable;
            // The colour is kept separately because the drawable's own colour is overwritten with
            // transparent while frames draw.
            backgroundColor = colorDrawable.getColor();
            backgroundDrawable = colorDrawable;
        }

        @Override
        public void setTranslationX(float translationX) {
            // Translation moves the drawn region without a new layout, so the bounds are
            // recomputed here.
            super.setTranslationX(translationX);
            updateBounds();
        }

        @Override
        public void setTranslationY(float translationY) {
            super.setTranslationY(translationY);
            updateBounds();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The renderer receives the raw measure specs before the view measures itself.
            frameEglRender.setLayoutSize(widthMeasureSpec, heightMeasureSpec);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            updateBounds();
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Host layout changes refresh the bounds only while this view is attached.
            if (ViewCompat.isAttachedToWindow(this)) {
                updateBounds();
            }
        }

        @Override
        public void onFrameSizeChanged(Stream2 oldStream, Stream2 newStream) {
            // When the stream behind this view changes, the previous stream's cached frame is
            // evicted so it is not drawn again.
            logEvent("onStreamChange, newStreamId: " + ParticipantUtils.getParticipantName(newStream));
            if (oldStream != null) {
                frameCache.removeFrame(ParticipantUtils.getParticipantName(oldStream));
            }
        }

        @Override
        public void start() {
            // Resets the renderer without touching initialized, so frames keep being accepted.
            frameEglRender.reset();
            logEvent("reset");
        }

        @Override
        public void stop() {
            ThreadUtils.checkIsOnMainThread();
            // Cleared before the cache eviction and the renderer release, so onFrame and
            // onRenderFrame drop anything that arrives meanwhile.
            initialized = false;
            // getStreamId is inherited; evicting by it releases the cache's reference to this
            // view's last frame.
            frameCache.removeFrame(getStreamId());
            frameEglRender.release();
            setBackgroundVisible(true);
            logEvent("release");
        }

        @Override
        public void setMirror(boolean mirror) {
            frameEglRender.setMirrored(mirror);
        }

        @Override
        public void setScalingTypes(RendererCommon.ScalingType scalingTypeFarside,
                RendererCommon.ScalingType scalingTypeNearside, RendererCommon.ScalingType scalingTypeOthers,
                RendererCommon.ScalingType scalingTypeOthersMirror) {
            frameEglRender.setScalingType(scalingTypeFarside, scalingTypeNearside, scalingTypeOthers,
                    scalingTypeOthersMirror);
        }

        @Override
        public void release() {
            // Only restores the background; the renderer and the cache are left untouched.
            setBackgroundVisible(true);
            logEvent("clearImage");
        }

        @Override
        public void attachStreamMirrored(final IStream stream, boolean mirrored) {
            logEvent("attach stream: " + (stream != null ? stream.id() : ""));
            if (stream != null) {
                // This view is the sink attached to the stream, so the stream's frames enter
                // through onFrame.
                stream.attach(this, mirrored);
            }
        }

        @Override
        public void attachStream(final IStream stream) {
            logEvent("detach stream: " + (stream != null ? stream.id() : ""));
            if (stream != null) {
                stream.detach(this);
            }
            // Runs even when the stream is null, resetting the renderer.
            start();
        }

        @Override
        public void setZOrderMediaOverlay(boolean zOrderMediaOverlay) {

        }

        @Override
        public void cacheRect(long ssrc, boolean active) {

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
        public void onFrame(VideoFrame videoFrame) {
            // Frames are dropped until a stream id is assigned and initialize has run.
            String streamId = getStreamId();
            if (TextUtils.isEmpty(streamId)) {
                return;
            }

            if (!initialized) {
                return;
            }

            // The wrapper records this view as the frame's callback; putFrame retains it and
            // releases any earlier frame it replaces for the same stream id.
            frameCache.putFrame(streamId, new RefCountedVideoFrame(streamId, videoFrame, this));
            setFrameType(toFrameType(videoFrame));
        }

        @Override
        public void onRenderFrame(RefCountedVideoFrame frame, RendererProvider renderer) {
            // Once stopped, the cached frame for this view's stream is evicted as well as this
            // frame being dropped.
            if (!initialized) {
                logEvent("onRenderFrame, frameRender not available drop it!");
                frameCache.removeFrame(getStreamId());
                return; // drop frame if listener not ready
            }

            if (!ObjectsCompat.equals(frame.getStreamId(), getStreamId())) {
                return; // drop frame if streamId is changed.
            }

            // Without a host or a laid-out view there is nowhere to draw, so the background stays
            // visible.
            if (viewBounds.isEmpty() || contentBounds.isEmpty()) {
                setBackgroundVisible(true);
                return;
            }

            setBackgroundVisible(false);

            // The background colour doubles as the frame's sort key.
            frame.setSortKey(backgroundColor);
            // The display rect is the host's content area and the crop rect is this view's own
            // area, both taken from updateBounds.
            frame.setDisplayRect(contentBounds);
            frame.setCropRect(viewBounds);

            final McsStream stream = getFrameSource();
            // The outer renderer's mirror flag is pushed when mirrorState is 0 or when the render's
            // mirrored state (isAttached: mirrorState is POLICY_SURFACE_VIEW after setMirrored(true))
            // disagrees with the stream, so mirroring follows the frame source.
            if (stream != null && (mirrorState == 0 || isAttached() != stream.isMirror())) {
                McsVideoFrameRender.this.renderer.setMirror(stream.isMirror());
            }

            // Only a LocalStreamHolder whose type is "camera" counts as the local camera.
            boolean localCamera = stream instanceof LocalStreamHolder
                    && StringUtils3.equalsSafe(stream.getType(), "camera");

            // For the local camera with an extra rotation, the same buffer and timestamp are
            // wrapped in a new frame built with rotation 0 instead of the cached rotation fields.
            // copyFrom then carries over the rects, sort key, monitor and reference state.
            if (localCamera && frame.getExtraRotation() != 0) {
                VideoFrame rotatedFrame = new VideoFrame(frame.getBuffer(), 0, frame.getTimestampNs());
                RefCountedVideoFrame rotated = new RefCountedVideoFrame(getStreamId(), rotatedFrame, this);
                rotated.copyFrom(frame);
                frameEglRender.onRenderFrame(rotated, renderer);
            } else {
                frameEglRender.onRenderFrame(frame, renderer);
            }

            setDisplayType(toFrameType(frame));
        }

        @Override
        public void onFirstFrameRendered() {
            // Forwarded only when initialize supplied a listener.
            if (rendererEvents != null) {
                rendererEvents.onFirstFrameRendered();
            }
            logEvent("onFirstFrameRendered");
        }

        @Override
        public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
            if (rendererEvents != null) {
                rendererEvents.onFrameResolutionChanged(videoWidth, videoHeight, rotation);
            }

            // Rotation 90 or 270 swaps the axes: 640x480 at rotation 90 becomes 480x640. Any value
            // other than 0 or 180 is treated as a swap.
            int rotatedWidth = rotation == 0 || rotation == 180 ? videoWidth : videoHeight;
            int rotatedHeight = rotation == 0 || rotation == 180 ? videoHeight : videoWidth;

            if (getFrameSource() != null) {
                getFrameSource().setSize(rotatedWidth, rotatedHeight);
            }

            logEvent(String.format("onFrameResolutionChanged, pre: %sx%s, now: %sx%s, rotation: %s",
                    frameWidth, frameHeight, rotatedWidth, rotatedHeight, rotation));

            // Stored after logging, so the log line shows the previous size next to the new one.
            this.frameWidth = rotatedWidth;
            this.frameHeight = rotatedHeight;
            setFrameSize(rotatedWidth, rotatedHeight);
        }

        private void logEvent(String event) {
            // Each line carries the view hash, the renderer and the stream id, so interleaved
            // views can be told apart.
            DDLog.d(TAG, "[" + TAG + "] " + event
                    + ", view: " + hashCode()
                    + ", frameEglRender: " + frameEglRender
                    + ", streamId: " + getStreamId());
        }
    }
}
