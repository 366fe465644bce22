/*
 * Builds the per-frame draw transform and passes each frame to the FrameRenderer that the provider
 * returns for its stream. onRenderFrame checks the released flag and fires the first-frame and
 * resolution events under layoutLock. It then draws: aspect-ratio scaling, mirror, flip and the
 * frame's own transform go into one matrix, an optional background is drawn, then the frame itself
 * under layoutLock unless released meanwhile. Layout setters share layoutLock with this path, and
 * frame statistics are collected and logged by a repeating ThreadDispatcher task. init must come
 * before rendering; release stops drawing until the next init.
 */
package taurus;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.alibaba.android.mozisdk.mozi.client.render.frame.drawer.FrameGlDrawer;

import java.text.DecimalFormat;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.webrtc.mozi.Logging;
import org.webrtc.mozi.RendererCommon;
import org.webrtc.mozi.VideoFrame;

public class FrameEglRenderer implements FrameRenderCallback {
    private static final String TAG = "FrameEglRender";
    private static final long REPORT_INTERVAL_SECONDS = 4;

    /**
     * Reused for every frame and rebuilt from scratch in renderFrame, outside layoutLock.
     */
    private final Matrix drawMatrix = new Matrix();
    private final Object statsLock = new Object();
    private final Object layoutLock = new Object();
    /**
     * The same inset is kept for all four sides; any positive side turns on inset drawing.
     */
    private final RectF layoutInsets = new RectF();

    private String debugName = TAG;

    /**
     * Renderer used for the last frame; kept so release and a renderer switch can release it.
     */
    private FrameRenderer frameRenderer;

    private RendererCommon.RendererEvents rendererEvents;
    private ScheduledFuture<?> reportTask;

    /**
     * Once set, onRenderFrame drops frames until init clears it again.
     */
    private boolean released = false;
    private boolean firstFrameReported = false; // guard by layout lock

    /**
     * Last rotated size that was reported; init and reset zero it, so the next frame reports its
     * resolution again.
     */
    private int frameWidth; // guard by layout lock
    private int frameHeight; // guard by layout lock
    private int frameRotation; // guard by layout lock
    private int layoutWidth; // guard by layout lock
    private int layoutHeight; // guard by layout lock
    /**
     * Zero means unset, and renderFrame then falls back to the video's own aspect ratio.
     */
    private volatile float layoutAspectRatio;
    private volatile boolean mirrored;
    private boolean useFixedAspectRatio = false;
    private boolean statsEnabled = false;

    /**
     * Updated in renderFrame without statsLock and read and reset under it.
     */
    private int renderedFrameCount;
    private long statsStartNanos; // guard by stats lock
    private long totalRenderNanos;

    private final RendererCommon.VideoLayoutMeasure layoutMeasure = new RendererCommon.VideoLayoutMeasure();

    public void init(RendererCommon.RendererEvents rendererEvents) {
        this.rendererEvents = rendererEvents;

        synchronized (layoutLock) {
            released = false;
            firstFrameReported = false;

            frameWidth = 0;
            frameHeight = 0;
            frameRotation = 0;

            // statsEnabled must be set before init, because the report task is scheduled only
            // here, first after 4 seconds and then every 4 seconds.
            if (statsEnabled) {
                resetStats(System.nanoTime());
                reportTask = ThreadDispatcher
                        .scheduleRepeating(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        reportStats();
                                    }
                                }, REPORT_INTERVAL_SECONDS, REPORT_INTERVAL_SECONDS, TimeUnit.SECONDS);
            }

            logDebug("init");
        }
    }

    public void reset() {
        synchronized (layoutLock) {
            // Unlike init, reset leaves the released flag and the report task as they are.
            firstFrameReported = false;

            frameWidth = 0;
            frameHeight = 0;
            frameRotation = 0;

            if (statsEnabled) {
                resetStats(System.nanoTime());
            }

            logDebug("reset");
        }
    }

    public void release() {
        synchronized (layoutLock) {
            released = true;
            if (frameRenderer != null) {
                frameRenderer.release();
                frameRenderer = null;
            }

            if (reportTask != null) {
                // cancel(true) may interrupt a report that is running at that moment.
                reportTask.cancel(true);
            }

            logDebug("release");
        }
    }

    public void setUseFixedAspectRatio(boolean useFixedAspectRatio) {
        this.useFixedAspectRatio = useFixedAspectRatio;
    }

    public void setDebugName(String debugName) {
        this.debugName = debugName;
    }

    public void setStatsEnabled(boolean statsEnabled) {
        this.statsEnabled = statsEnabled;
    }

    public void setMirrored(boolean mirrored) {
        synchronized (layoutLock) {
            this.mirrored = mirrored;
        }
    }

    public void setLayoutAspectRatio(float layoutAspectRatio) {
        synchronized (layoutLock) {
            this.layoutAspectRatio = layoutAspectRatio;
        }
    }

    public void setLayoutSize(int layoutWidth, int layoutHeight) {
        synchronized (layoutLock) {
            this.layoutWidth = layoutWidth;
            this.layoutHeight = layoutHeight;
        }
    }

    public void setScalingType(RendererCommon.ScalingType scalingType,
                               RendererCommon.ScalingType scalingTypeMatchOrientation,
                               RendererCommon.ScalingType scalingTypeMismatchOrientation,
                               RendererCommon.ScalingType scalingTypeMirrored) {
        synchronized (layoutLock) {
            layoutMeasure.setScalingType(scalingType, scalingTypeMatchOrientation,
                    scalingTypeMismatchOrientation, scalingTypeMirrored);
        }
    }

    public void setLayoutInsets(float layoutInsets) {
        synchronized (this.layoutLock) {
            this.layoutInsets.set(layoutInsets, layoutInsets, layoutInsets, layoutInsets);
        }
    }

    @Override
    public void onRenderFrame(RefCountedVideoFrame refCountedFrame, RendererProvider provider) {
        // Events are fired under the lock so a concurrent release or reset cannot interleave with
        // them; the matrix and background are prepared after the lock is let go, and the frame
        // itself is drawn under the lock again.
        synchronized (layoutLock) {
            if (released) {
                return;
            }
            notifyFrameChanged(refCountedFrame);
        }

        renderFrame(refCountedFrame, provider);
    }

    private void renderFrame(RefCountedVideoFrame refCountedFrame, RendererProvider provider) {
        final long renderStartTimeNs = System.nanoTime();
        final Rect cropRect = refCountedFrame.getCropRect();
        final Rect padRect = refCountedFrame.getDisplayRect();
        final Rect frameRect = refCountedFrame.getSize();

        // Ratio of the rotated frame, for example 1280x720 gives about 1.778.
        final float videoAspectRatio = (float) refCountedFrame.getRotatedWidth()
                / (float) refCountedFrame.getRotatedHeight();

        // Calculate layoutscale
        final float layoutAspectRatio;
        // With a fixed ratio the configured value is used. Otherwise the crop rect is shrunk to
        // the measured display size and its own ratio becomes the target.
        if (useFixedAspectRatio) {
            layoutAspectRatio = (this.layoutAspectRatio != 0) ? this.layoutAspectRatio : videoAspectRatio;
        } else {
            applyLayoutInset(cropRect, padRect);
            layoutAspectRatio = (float) cropRect.width() / (float) cropRect.height();
        }

        // If the aspect ratio of the incoming frame matches the target aspect ratio, then the
        // layoutscale is 1.0.
        final float widthScale;
        final float heightScale;
        // Only one axis is scaled. Video 1.778 into layout 1.0 gives widthScale 0.5625 and
        // heightScale 1; video 1.0 into layout 1.778 gives widthScale 1 and heightScale 0.5625.
        if (videoAspectRatio > layoutAspectRatio) {
            widthScale = layoutAspectRatio / videoAspectRatio;
            heightScale = 1f;
        } else {
            widthScale = 1f;
            heightScale = videoAspectRatio / layoutAspectRatio;
        }

        // Because each pre call multiplies on the right, a point first gets the frame transform,
        // then the shift by -0.5, the scales, and the shift back. Mirror, flip and aspect scaling
        // therefore all act about the centre of the normalized space.
        drawMatrix.reset();
        drawMatrix.preTranslate(0.5f, 0.5f);
        if (mirrored) {
            drawMatrix.preScale(-1f, 1f);
        }
        if (refCountedFrame.isFlipped()) {
            drawMatrix.preScale(1f, -1f);
        }
        drawMatrix.preScale(widthScale, heightScale);
        drawMatrix.preTranslate(-0.5f, -0.5f);

        // Apply frame transform
        drawMatrix.preConcat(refCountedFrame.getTransform());

        FrameGlDrawer glDrawer = provider.getGlDrawer();
        FrameRenderer frameRenderer = provider.getRenderer(refCountedFrame.getStreamId());

        // True when any side of the inset is positive; this decides both the vertex update and the
        // inset flag passed on below.
        final boolean drawInset = layoutInsets.left > 0 || layoutInsets.top > 0
                || layoutInsets.right > 0 || layoutInsets.bottom > 0;
        if (drawInset) {
            glDrawer.updateVertices(layoutInsets, padRect.width(), padRect.height());
        }

        // draw background with key indexed
        final int keyIndexed = refCountedFrame.getSortKey();
        // A sort key of 0 means no background. The y value turns a top-based rect into a
        // bottom-left origin, for example frame height 720, pad top 100 and height 200 give y =
        // 420.
        if (keyIndexed != 0) {
            glDrawer.drawBackgroundIndexed(keyIndexed,
                    padRect.left, frameRect.height() - (padRect.top + padRect.height()),
                    padRect.width(), padRect.height(), drawInset);
        }

        // Crop y is flipped the same way. The final flag is true only when insets are active and
        // the crop matches the pad size exactly.
        synchronized (layoutLock) {
            if (released) {
                return;
            }
            frameRenderer.render(refCountedFrame, glDrawer, drawMatrix,
                    cropRect.left, frameRect.height() - (cropRect.top + cropRect.height()),
                    cropRect.width(), cropRect.height(),
                    drawInset && cropRect.width() == padRect.width()
                            && cropRect.height() == padRect.height()
            );

            if (statsEnabled) {
                final long renderFrameTimeNs = System.nanoTime() - renderStartTimeNs;
                totalRenderNanos += renderFrameTimeNs;
                renderedFrameCount++;
            }

            // If the provider returns a different renderer for this stream, the one used before is
            // released, so only one is held at a time.
            FrameRenderer previousRenderer = this.frameRenderer;
            if (previousRenderer != null && previousRenderer != frameRenderer) {
                previousRenderer.release();
            }
            this.frameRenderer = frameRenderer;
        }
    }

    /**
     * Runs under layoutLock. The size is compared using rotated dimensions, but the raw buffer
     * dimensions are what gets reported.
     */
    private void notifyFrameChanged(VideoFrame frame) {
        if (!firstFrameReported) {
            firstFrameReported = true;

            logDebug("Reporting first rendered frame.");
            RendererCommon.RendererEvents eventsLocal = rendererEvents;
            if (eventsLocal != null) {
                eventsLocal.onFirstFrameRendered();
            }
        }

        if (frameWidth != frame.getRotatedWidth() || frameHeight != frame.getRotatedHeight()
                || frameRotation != frame.getRotation()) {
            logDebug("Reporting frame resolution changed to " + frame.getBuffer().getWidth()
                    + "x" + frame.getBuffer().getHeight() + " with rotation "
                    + frame.getRotation());

            RendererCommon.RendererEvents eventsLocal = rendererEvents;
            if (eventsLocal != null) {
                eventsLocal.onFrameResolutionChanged(
                        frame.getBuffer().getWidth(), frame.getBuffer().getHeight(),
                        frame.getRotation());
            }

            frameWidth = frame.getRotatedWidth();
            frameHeight = frame.getRotatedHeight();
            frameRotation = frame.getRotation();
        }
    }

    /**
     * measure combines the layout size with the last reported frame size. The crop is then inset
     * by half the difference on each side; for example a 1280x720 pad measured to 1280x540 insets
     * by (0, 90).
     */
    private void applyLayoutInset(Rect cropRect, Rect padRect) {
        synchronized (layoutLock) {
            final Point displaySize =
                    layoutMeasure.measure(layoutWidth, layoutHeight, frameWidth, frameHeight);
            cropRect.inset((padRect.width() - displaySize.x) / 2,
                    (padRect.height() - displaySize.y) / 2);
        }
    }

    /**
     * Runs on the scheduled thread. A window of zero or negative length is skipped. Otherwise fps
     * is count times 1e9 over the elapsed time, so 100 frames in 4e9 ns gives 25.0, and a new
     * window starts.
     */
    private void reportStats() {
        final DecimalFormat fpsFormat = new DecimalFormat("#.0");

        final long nowNs = System.nanoTime();
        synchronized (statsLock) {
            long elapsedNs = nowNs - statsStartNanos;
            if (elapsedNs <= 0) {
                return;
            }

            final float renderFps = (float) (renderedFrameCount * TimeUnit.SECONDS.toNanos(1))
                    / (float) elapsedNs;

            logDebug("Duration: " + TimeUnit.NANOSECONDS.toMillis(elapsedNs) + " ms."
                    + " Rendered: " + renderedFrameCount + "."
                    + " Render fps: " + fpsFormat.format(renderFps) + "."
                    + " Average render time: " + formatAverageTime(totalRenderNanos, renderedFrameCount) + "."
            );
            resetStats(nowNs);
        }
    }

    private void resetStats(long statsStartNanos) {
        synchronized (statsLock) {
            this.statsStartNanos = statsStartNanos;
            renderedFrameCount = 0;
            totalRenderNanos = 0;
        }
    }

    /**
     * Returns NA when no frames were counted; otherwise the average uses integer division and is
     * shown in microseconds.
     */
    private String formatAverageTime(long totalNanos, int frameCount) {
        if (frameCount <= 0) {
            return "NA";
        } else {
            return TimeUnit.NANOSECONDS.toMicros(totalNanos / frameCount) + " \u03BCs";
        }
    }

    private void logDebug(String msg) {
        Logging.d(TAG, msg + " egl: " + this);
    }

    @Override
    public String toString() {
        // Debug name plus identity hash, so logs from several instances can be told apart.
        return debugName + "@" + Integer.toHexString(hashCode());
    }

}
