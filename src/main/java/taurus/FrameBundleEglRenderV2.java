/*
 * Renders batches of reference-counted video frames onto an EGL surface, on a render thread whose
 * Handler comes from the RenderSurface made in initialize, with this object's monitor guarding
 * shared state. onFrames retains an accepted batch, records it as lastFrame and posts a task. That
 * task clears to clearColor, optionally sorts the frames, and has each frame draw itself through
 * its callback with this object as RendererProvider. Once initialize has run, the volatile
 * renderThreadWaitRelease flag, not the handler, decides whether work is accepted. pause sets it
 * before queuing teardown, so new frames, clears and redraws are refused at once.
 */
package taurus;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.view.Surface;

import com.alibaba.android.mozisdk.mozi.client.render.frame.drawer.FrameGlDrawer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.Logging;
import org.webrtc.mozi.ThreadUtils;

import owt.base.utils.OwtCheck;

abstract class FrameBundleEglRenderV2 implements VideoRenderer4, RendererProvider {
    private static final String TAG = "FrameBundleEglRenderV2";
    private final String name;

    public FrameBundleEglRenderV2(String name) {
        this.name = name;
    }

    /**
     * Runnable posted to the render thread whenever the EGL core or target surface changes; it
     * carries the surface, clear color, listener and detach flag set on it.
     */
    private final SurfaceAttacher surfaceHolder = new SurfaceAttacher();
    private RenderConfig2 renderConfig = RenderConfig2.DEFAULT;

    /**
     * True when refresh should clear instead of redraw. Set by initialize, pause and onDropped;
     * reset to false only after a frame was drawn onto an available surface.
     */
    private final AtomicBoolean clearPending = new AtomicBoolean();

    // Read on the render thread, written from other threads.
    private volatile boolean paused;

    // Passed to new frame drawers to check frame overdraw.
    private boolean checkFrameOverdraw;
    // If true, GL blending is enabled while drawing frames.
    private boolean enableBlend;

    /**
     * Receives onFirstFrameRendered once per initialize or reset, and onFrameStopped on every
     * teardown.
     */
    private RendererListener frameListener;
    // The handler is synchronized on this instance.
    private RenderSurface eglBase;
    /**
     * Set by pause before it takes the lock, and cleared only by initialize. While set, frames,
     * clears and redraws are refused and releaseSurface skips the render thread.
     */
    private volatile boolean renderThreadWaitRelease = false;
    /**
     * Only ever set to true, so after the first initialize the gates below consult
     * renderThreadWaitRelease instead of renderHandler.
     */
    private boolean initialized = false;
    /**
     * Non-null between initialize and the teardown queued by pause; post and postAtFront drop work
     * while it is null.
     */
    private Handler renderHandler;
    private boolean firstFrameReported;

    private RenderSurfaceFactory contextFactory = SharedRenderSurfaceFactory.getInstance();
    private String groupId = null;

    private FrameGlDrawer frameGlDrawer;
    // Frame drawers keyed by name.
    private Map<String, FrameRenderer> frameDrawers;

    /**
     * RGBA components in 0..1 used for clears; written by setZOrder and read on the render thread
     * without locking.
     */
    private final float[] clearColor = new float[4];

    private Comparator<RefCountedVideoFrame> frameComparator;
    /**
     * Scratch list reused on the render thread for sorting, so the batch's own list is never
     * reordered.
     */
    private final List<RefCountedVideoFrame> pendingFrames = new ArrayList<>();
    /**
     * Batch most recently accepted or drawn; refresh redraws it when no clear is pending.
     */
    private volatile FrameBatch lastFrame;

    @Override
    public void setRenderOutput(RenderSurfaceFactory renderOutput) {
        if (renderOutput != null) {
            contextFactory = renderOutput;
        }
    }

    @Override
    public void setTag(String tag) {
        groupId = tag;
    }

    @Override
    public void setZOrder(int zOrder) {
        // Unpacks an ARGB color int into 0..1 floats: 0xFF00FF00 gives red 0, green 1.0, blue 0
        // and alpha 1.0.
        clearColor[0] = Color.red(zOrder) / 255f;
        clearColor[1] = Color.green(zOrder) / 255f;
        clearColor[2] = Color.blue(zOrder) / 255f;
        clearColor[3] = Color.alpha(zOrder) / 255f;
    }

    @Override
    public void setVisible(boolean enable) {
        // Affects only draws that start afterwards; drawFrame enables blending before a draw and
        // disables it after the swap.
        enableBlend = enable;
    }

    @Override
    public void setFlipped(boolean enable) {
        checkFrameOverdraw = enable;
    }

    @Override
    public void setMirror(boolean mirror) {
        // While true, onFrames drops batches, drawFrame skips GL work and refresh neither redraws
        // nor falls through to redraw. The change is logged only when the value flips.
        if (paused != mirror) {
            paused = mirror;
            Logging.d(TAG, "pauseRender: " + paused);
        }
    }

    @Override
    public void initialize(EglBase.Context sharedContext, RendererListener rendererListener, int[] configAttributes) {
        // Main thread only. detachBeforeCreate is read from renderConfig here, so
        // setRenderListener must come first. Clearing the release flag lets a renderer torn down
        // by pause be initialized again.
        ThreadUtils.checkIsOnMainThread();
        synchronized (this) {
            if (renderHandler != null) {
                throw new IllegalStateException(name + "Already initialized");
            }
            log("Initializing, groupId=" + groupId);
            firstFrameReported = false;
            frameListener = rendererListener;
            eglBase = contextFactory.createRenderSurface(sharedContext, configAttributes, groupId);

            renderHandler = eglBase.getHandler("McsFrameEglRender");
            renderThreadWaitRelease = false;
            initialized = true;

            surfaceHolder.setEglCore(eglBase);
            surfaceHolder.setClearColor(clearColor);
            // The listener always goes to the attacher. clearPending starts true, so the first
            // refresh clears rather than redraws.
            surfaceHolder.setListener(rendererListener);
            surfaceHolder.setDetachBeforeCreate(renderConfig.detachBeforeCreate);

            clearPending.set(true);

            frameGlDrawer = new FrameGlDrawer();
            frameDrawers = new ConcurrentHashMap<>();
            // Runs the attacher on the render thread with the new EGL core.
            post(surfaceHolder);
        }
    }

    public void setSurface(Surface surface) {
        setSurfaceInternal(surface);
    }

    public void setSurface(SurfaceTexture surface) {
        setSurfaceInternal(surface);
    }

    private void setSurfaceInternal(Object surface) {
        // The surface is stored in the attacher first; if no render thread exists, the post is
        // dropped and the stored surface waits for initialize to post the attacher.
        surfaceHolder.setSurface(surface);
        post(surfaceHolder);
    }

    @Override
    public void setRenderListener(RenderConfig2 renderConfig) {
        if (renderConfig != null) {
            this.renderConfig = renderConfig;
        }
    }

    @Override
    public void setFrameComparator(Comparator<RefCountedVideoFrame> comparator) {
        frameComparator = comparator;
    }

    @Override
    public void reset() {
        synchronized (this) {
            // Lets the next accepted batch report onFirstFrameRendered again.
            firstFrameReported = false;
        }
    }

    @Override
    public void pause() {

        // First stage of teardown, done without the lock. A repeated pause returns here, whether
        // the first one is still running or has finished. Setting the flag early makes onFrames
        // and the clear and redraw paths refuse work immediately. Before any initialize this gate
        // is skipped and the renderHandler check decides.
        if (initialized) {
            if (renderThreadWaitRelease) {
                log("Already released, mIsRenderThreadWaitRelease = " + renderThreadWaitRelease);
                log("Already released, renderThreadHandler = " + renderHandler);
                return;

            } else {
                renderThreadWaitRelease = true;
            }
        }

        final CountDownLatch latch = new CountDownLatch(1);
        synchronized (this) {
            log("release FrameBundleEglRender");
            if (renderHandler == null) {
                log("Already released");
                return;
            }
            // Release EGL and GL resources on render thread.
            surfaceHolder.setEglCore(null);
            // Pending attach work is cancelled and the release task is put ahead of queued draws.
            // Those draws then see the release flag and release their batches without drawing.
            renderHandler.removeCallbacks(surfaceHolder);
            renderHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    log("release FrameBundleEglRender on renderThread");
                    if (frameGlDrawer != null) {
                        frameGlDrawer.release();
                        frameGlDrawer = null;
                    }
                    if (frameDrawers != null) {
                        for (FrameRenderer frameDrawer : frameDrawers.values()) {
                            frameDrawer.release();
                        }
                        frameDrawers.clear();
                        frameDrawers = null;
                    }

                    // The kept batch is forgotten (it holds no reference of its own) and
                    // onFrameStopped is sent on every teardown, independent of renderConfig.
                    final FrameBatch lastFrame = FrameBundleEglRenderV2.this.lastFrame;
                    if (lastFrame != null) {
                        log("release last draw frame on renderThread");
                        FrameBundleEglRenderV2.this.lastFrame = null;
                    }

                    if (frameListener != null) {
                        frameListener.onFrameStopped();
                    }
                    final RenderSurface eglBase = FrameBundleEglRenderV2.this.eglBase;
                    FrameBundleEglRenderV2.this.eglBase = null;
                    clearPending.set(true); //设置等待刷新。
                    // The latch opens before detach and EGL release, which still finish on the
                    // render thread after the caller resumes.
                    latch.countDown();
                    releaseEglBase(eglBase);
                }

                private void releaseEglBase(RenderSurface eglBase) {
                    if (eglBase != null) {
                        log("eglBase detach and release. skip detach context: " + renderConfig.detachBeforeCreate);
                        if (!renderConfig.detachBeforeCreate) {
                            eglBase.detachCurrent();
                        }
                        eglBase.release();
                    }
                }
            });
            // Cleared right after posting, so later posts are dropped even before the release task
            // runs. The wait below happens outside the monitor, so other threads are not blocked
            // by it.
            renderHandler = null;
        }
        // Don't return until all resources have been released.
        ThreadUtils.awaitUninterruptibly(latch);
    }

    @Override
    public void onDropped() {
        // getAndSet makes only the first drop after a drawn frame queue a clear; further drops do
        // nothing until a drawn frame resets clearPending.
        if (!clearPending.getAndSet(true)) {
            clearSurfaceRepeated(clearColor[0], clearColor[1], clearColor[2], clearColor[3], 1);
        }
    }

    @Override
    public void onFrames(final FrameBatch frames) {
        // Empty batches return without being retained or posted.
        if (frames.isEmpty()) {
            return;
        }
        synchronized (this) {
            // Rejection rule: after initialize has run, a pending release or pause drops the
            // batch; before that, a missing handler or pause does.
            if (initialized) {
                if (renderThreadWaitRelease || paused) {
                    log("Dropping frame - " + (paused ? "render has paused." : "Not initialized or already released."));
                    return;
                }
            } else {
                if (renderHandler == null || paused) {
                    log("Dropping frame - " + (paused ? "render has paused." : "Not initialized or already released."));
                    return;
                }
            }


            if (!firstFrameReported) {
                firstFrameReported = true;
                log("Reporting first rendered frame.");
                if (frameListener != null) {
                    frameListener.onFirstFrameRendered();
                }
            }

            // The extra reference is the one the posted task gives back on every path, whether it
            // draws or drops the batch.
            frames.retain();
            // Recorded before the draw so refresh can redraw it; drawFrame records the same batch
            // again once drawn.
            lastFrame = frames;

            post(new Runnable() {
                @Override
                public void run() {
                    // A release requested while this task waited in the queue makes it drop the
                    // batch here without drawing.
                    if (initialized) {
                        if (renderThreadWaitRelease) {
                            frames.release();
                            log(" mIsRenderThreadWaitRelease = true, wait release ");
                            return;
                        }
                    }
                    // eglBase is read when the task runs, so a teardown that ran first leaves it
                    // null and the frame is dropped.
                    if (eglBase != null && eglBase.hasSurface()) {
                        drawFrame(eglBase, frames);
                        // Only set clear to false after when surface is available.
                        clearPending.set(false);
                        frames.release();
                    } else {
                        log("Dropping frame - No surface");
                        frames.release();
                    }
                }
            });
        }
    }

    // Assumed to be called on renderThread.
    private void drawFrame(RenderSurface eglBase, FrameBatch frames) {
        // Returns without clearing or swapping when no surface is attached or rendering is paused,
        // and also when makeCurrent reports a lost surface.
        if (!surfaceHolder.hasSurface() || paused) {
            return;
        }
        if (!makeCurrent(eglBase)) {
            return;
        }

        if (enableBlend) {
            GLES20.glEnable(GLES20.GL_BLEND);
            // Premultiplied-alpha blending: the source is added unchanged and the destination is
            // scaled by one minus source alpha.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }

        GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        List<RefCountedVideoFrame> frameList = frames.getFrames();
        // The comparator is read once, so a concurrent setFrameComparator cannot change the order
        // mid-draw; sorting a copy leaves the batch's list untouched.
        Comparator<RefCountedVideoFrame> comparator = frameComparator;
        if (comparator != null) {
            pendingFrames.clear();
            pendingFrames.addAll(frameList);
            Collections.sort(pendingFrames, comparator);
            frameList = pendingFrames;
        }
        // The viewport is read once per draw and shared by every frame of the batch.
        Rect viewport = getViewport();
        for (RefCountedVideoFrame videoFrame : frameList) {
            if (!surfaceHolder.hasSurface()) { // Stop if the surface was released meanwhile.
                return;
            }
            // Each frame is retained for the span of its callback and released right after,
            // whether or not it has a callback. Frames without one are skipped.
            videoFrame.retain();
            final FrameRenderCallback renderCb = videoFrame.getCallback();
            if (renderCb != null) {
                videoFrame.setSize(viewport);
                renderCb.onRenderFrame(videoFrame, this);
            }
            videoFrame.release();
        }

        // Presents the result; an early return inside the loop skips this swap and the lastFrame
        // update.
        swapBuffers(eglBase);

        if (enableBlend) {
            GLES20.glDisable(GLES20.GL_BLEND);
        }

        // The drawn batch becomes lastFrame; for a redraw this is the same object.
        lastFrame = frames;
    }

    @Override
    public FrameGlDrawer getGlDrawer() {
        // Recreated lazily after pause has released it, so callers always get a drawer.
        if (frameGlDrawer == null) {
            log("frameGlDrawer is null, create it");
            frameGlDrawer = new FrameGlDrawer();
        }
        return frameGlDrawer;
    }

    @Override
    public FrameRenderer getRenderer(final String name) {
        // Drawers are cached by name; the map is recreated if pause released it.
        if (frameDrawers == null) {
            log("frameDrawers is null, create it");
            frameDrawers = new ConcurrentHashMap<>();
        }
        FrameRenderer drawer = frameDrawers.get(name);
        if (drawer == null) {
            // Each new drawer receives the current render handler and overdraw flag, plus a
            // callback that removes its own map entry, so the next request for that name builds a
            // fresh drawer.
            drawer = new ReleasableFrameRenderer(renderHandler, checkFrameOverdraw, new Runnable() {
                @Override
                public void run() {
                    if (frameDrawers != null) {
                        FrameRenderer drawer = frameDrawers.remove(name);
                        log("release frameDrawer: " + (drawer != null ? drawer.hashCode() : 0));
                    }
                }
            });
            log("create frameDrawer for: " + name + ", " + drawer.hashCode() + ", isCheckFrameOverdraw: " + checkFrameOverdraw);
            frameDrawers.put(name, drawer);
        }
        return drawer;
    }

    /**
     * The attacher's surface is cleared at once. A front-of-queue task then detaches the context
     * (unless detachBeforeCreate is set) and releases the EGL window surface.
     */
    public void releaseSurface() {
        log("Releasing elgSurface.");
        final CountDownLatch surfaceReleaseLatch = new CountDownLatch(1);
        surfaceHolder.setSurface(null);

        synchronized (this) {
            // While teardown is pending, pause already owns the EGL release, so only the
            // attacher's surface is cleared here and nothing is queued.
            if (initialized && renderThreadWaitRelease) {
                surfaceReleaseLatch.countDown();
            } else if (renderHandler != null) {
                // Pending attach work is cancelled so it does not run after this release.
                renderHandler.removeCallbacks(surfaceHolder);
                renderHandler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        log("Releasing elgSurface on renderThread.");
                        if (eglBase != null) {
                            if (!renderConfig.detachBeforeCreate) {
                                eglBase.detachCurrent();
                            }
                            eglBase.releaseSurface();
                        }

                        surfaceReleaseLatch.countDown();
                    }
                });
            } else {
                // With no render thread there is nothing to release, and the wait below returns
                // immediately.
                surfaceReleaseLatch.countDown();
            }
        }
        ThreadUtils.awaitUninterruptibly(surfaceReleaseLatch);
        log("Releasing elgSurface done.");
    }

    // Post a task to the render thread. Does nothing if the render thread is not running.
    private void post(Runnable runnable) {
        synchronized (this) {
            if (renderHandler != null) {
                renderHandler.post(runnable);
            }
        }
    }

    /**
     * Removing the runnable first means one already in the queue ends up at the front once rather
     * than running twice.
     */
    private void postAtFront(Runnable runnable) {
        synchronized (this) {
            if (renderHandler != null) {
                renderHandler.removeCallbacks(runnable);
                renderHandler.postAtFrontOfQueue(runnable);
            }
        }
    }

    private void clearSurface(float r, float g, float b, float a) {
        // Clears to the given color and swaps; skipped when there is no EGL surface.
        if (eglBase == null || !eglBase.hasSurface()) {
            return;
        }
        log("clearSurface");
        if (!makeCurrent(eglBase)) {
            return;
        }
        GLES20.glClearColor(r, g, b, a);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        swapBuffers(eglBase);
    }

    @Override
    public void clear() {
        // Clears to transparent black, not to clearColor.
        clearSurfaceRepeated(0, 0, 0, 0, 1);
    }

    public void clearSurfaceRepeated(float r, float g, float b, float a, final int repeatCount) {
        synchronized (this) {
            // Same gate as onFrames: after initialize a pending release blocks the clear, before
            // it a missing handler does. The task goes to the front of the queue and clears and
            // swaps repeatCount times.
            if (initialized) {
                if (renderThreadWaitRelease) {
                    return;
                }
            } else {
                if (renderHandler == null) {
                    return;
                }
            }

            renderHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < repeatCount; i++) {
                        clearSurface(r, g, b, a);
                    }
                }
            });
        }
    }

    /**
     * Returns false only when makeCurrent fails after the surface became invalid: the message then
     * goes to OwtCheck.check with a false condition and drawing is skipped. With a still-valid
     * surface the error is rethrown on the render thread.
     */
    private boolean makeCurrent(RenderSurface eglBase) {
        try {
            eglBase.makeCurrent();
            return true;
        } catch (Throwable e) {
            String msg = "bundle egl" + " make failed: " + e.getMessage();
            log(msg);
            if (surfaceHolder.isSurfaceValid()) {
                throw e;
            } else {
                OwtCheck.check(false,msg);
                return false;
            }
        }
    }

    /**
     * Same policy as makeCurrent: rethrow while the surface is valid, otherwise report and carry
     * on.
     */
    private void swapBuffers(RenderSurface eglBase) {
        try {
            eglBase.swapBuffers();
        } catch (Throwable e) {
            String msg = "bundle egl" + " swap failed: " + e.getMessage();
            log(msg);
            if (surfaceHolder.isSurfaceValid()) {
                throw e;
            } else {
                OwtCheck.check(false,msg);
            }
        }
    }

    /**
     * A single shared instance, so postAtFront can remove an already queued redraw and repeated
     * refreshes coalesce into one. Errors are only logged because drawFrame may rethrow from
     * makeCurrent or swapBuffers.
     */
    private final Runnable redrawRunnable = new Runnable() {
        @Override
        public void run() {
            Logging.d(TAG, "redraw last frame");
            final FrameBatch lastFrame = FrameBundleEglRenderV2.this.lastFrame;
            if (lastFrame != null && surfaceHolder.isSurfaceValid() && eglBase != null && eglBase.hasSurface()) {
                try {
                    drawFrame(eglBase, lastFrame);
                } catch (Throwable e) {
                    log(e.getMessage());
                }
            }
        }
    };

    private void redrawLastFrame() {
        // Quick exit without taking the monitor when no batch has been seen; below, the same
        // release gate as onFrames applies.
        if (lastFrame == null) {
            return;
        }
        synchronized (this) {
            if (initialized) {
                if (renderThreadWaitRelease) {
                    return;
                }
            } else {
                if (renderHandler == null) {
                    return;
                }
            }
            postAtFront(redrawRunnable);
        }
    }

    void refresh() {
        // A pending clear wins: the surface is cleared to clearColor and swapped twice. Otherwise
        // the last batch is redrawn whenever rendering is not paused, with no keepLastFrame check.
        if (clearPending.get()) {
            clearSurfaceRepeated(clearColor[0], clearColor[1], clearColor[2], clearColor[3], 2);
        } else if (!paused) {
            redrawLastFrame();
        }
    }

    protected void log(String msg) {
        // Logs at error level with the instance name and hash code, so several renderers can be
        // told apart.
        Logging.e(TAG, name + msg + ", BundleEglRender: " + hashCode());
    }

    /**
     * Supplies the rectangle assigned to every frame of a batch before its callback draws it.
     */
    protected abstract Rect getViewport();
}
