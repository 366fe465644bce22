/*
 * Renders batches of reference-counted video frames onto an EGL surface, on a render thread whose
 * Handler comes from the RenderSurface created in initialize. Callers on other threads pass a
 * FrameBatch to onFrames. Under lock it is checked and the first-frame callback fires. A task is
 * then posted that clears to clearColor, optionally sorts the frames, and has each frame draw
 * itself through its callback with this object as the RendererProvider. Surface attach, surface
 * release, clears and teardown all run on the same handler, most at the front of its queue. Shared
 * state is guarded by lock, while paused, lastFrame and clearPending are read without it.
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

abstract class FrameBundleEglRender implements VideoRenderer4, RendererProvider {
    private static final String TAG = "FrameBundleEglRender";
    private final String name;

    public FrameBundleEglRender(String name) {
        this.name = name;
    }

    /**
     * Runnable posted to the render thread whenever the EGL core or target surface changes; it
     * carries the surface, clear color, listener and detach flag set on it.
     */
    private final SurfaceAttacher surfaceHolder = new SurfaceAttacher();
    private RenderConfig2 renderConfig = RenderConfig2.DEFAULT;

    /**
     * True when refresh should clear instead of redraw. It is set by pause, by onDropped and
     * optionally by initialize, and reset to false only after a frame was drawn onto an available
     * surface.
     */
    private final AtomicBoolean clearPending = new AtomicBoolean();

    // Read on the render thread, written from other threads.
    private volatile boolean paused;

    // Passed to new frame drawers to check frame overdraw.
    private boolean checkFrameOverdraw;
    // If true, GL blending is enabled while drawing frames.
    private boolean enableBlend;

    /**
     * Receives onFirstFrameRendered once per initialize or reset, and onFrameStopped at teardown
     * when keepLastFrame is set.
     */
    private RendererListener frameListener;

    private final Object lock = new Object();

    // The handler is synchronized on |lock|.
    private RenderSurface eglBase;
    /**
     * Non-null only between initialize and pause; every post checks it under lock, so tasks
     * submitted after teardown are silently dropped.
     */
    private Handler renderHandler;
    private boolean firstFrameReported;

    /**
     * Source of RenderSurface instances; replaced only by a non-null argument to setRenderOutput.
     */
    private RenderSurfaceFactory contextFactory = SharedRenderSurfaceFactory.getInstance();
    private String groupId = null;

    private FrameGlDrawer frameGlDrawer;
    // Frame drawers keyed by name.
    private Map<String, FrameRenderer> frameDrawers;

    /**
     * RGBA components in 0..1 used for every clear with the configured color; written by setZOrder
     * and read on the render thread without locking.
     */
    private final float[] clearColor = new float[4];

    private Comparator<RefCountedVideoFrame> frameComparator;
    /**
     * Scratch list reused on the render thread for sorting, so the batch's own list is never
     * reordered.
     */
    private final List<RefCountedVideoFrame> pendingFrames = new ArrayList<>();

    /**
     * Batch kept for redraws when keepLastFrame is set; forgotten during pause.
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
        // Unpacks an ARGB color int into 0..1 floats: 0x80FF0000 gives red 1.0, green 0, blue 0
        // and alpha 128/255, about 0.502.
        clearColor[0] = Color.red(zOrder) / 255f;
        clearColor[1] = Color.green(zOrder) / 255f;
        clearColor[2] = Color.blue(zOrder) / 255f;
        clearColor[3] = Color.alpha(zOrder) / 255f;
    }

    @Override
    public void setVisible(boolean enable) {
        // Affects only draws that start afterwards; drawFrame enables blending before a draw and
        // disables it after the swap based on this flag.
        enableBlend = enable;
    }

    @Override
    public void setFlipped(boolean enable) {
        checkFrameOverdraw = enable;
    }

    @Override
    public void setMirror(boolean mirror) {
        // While true, onFrames releases incoming batches, drawFrame returns before touching GL,
        // and refresh does not redraw. The change is logged only when the value actually flips.
        if (paused != mirror) {
            paused = mirror;
            Logging.d(TAG, "pauseRender: " + paused);
        }
    }

    @Override
    public void initialize(EglBase.Context sharedContext, RendererListener rendererListener, int[] configAttributes) {
        // Main thread only. renderConfig must already be set, because keepLastFrame, clearOnInit
        // and detachBeforeCreate are read here. A second call before pause throws.
        ThreadUtils.checkIsOnMainThread();
        synchronized (lock) {
            if (renderHandler != null) {
                throw new IllegalStateException(name + "Already initialized");
            }
            log("Initializing FrameBundleEglRender, groupId=" + groupId);
            firstFrameReported = false;
            frameListener = rendererListener;
            eglBase = contextFactory.createRenderSurface(sharedContext, configAttributes, groupId);

            // All later GL work runs on the thread behind this handler, which belongs to the
            // render surface just created.
            renderHandler = eglBase.getHandler("McsFrameEglRender");

            surfaceHolder.setEglCore(eglBase);
            surfaceHolder.setClearColor(clearColor);
            // The attacher gets the listener only when last frames are kept.
            if (renderConfig.keepLastFrame) {
                surfaceHolder.setListener(rendererListener);
            }
            if (renderConfig.clearOnInit) {
                // Makes the first refresh clear the surface instead of redrawing.
                clearPending.set(true);
            }

            surfaceHolder.setDetachBeforeCreate(renderConfig.detachBeforeCreate);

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
        // The surface is stored in the attacher first. If no render thread exists yet, the post is
        // dropped and the stored surface stays there until initialize posts the attacher.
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
        synchronized (lock) {
            // Lets the next accepted batch report onFirstFrameRendered again.
            firstFrameReported = false;
        }
    }

    @Override
    public void pause() {
        // Teardown: the attacher loses its EGL core and pending attach work is cancelled. The
        // release task goes to the front of the queue, so it runs before already queued draws.
        final CountDownLatch latch = new CountDownLatch(1);
        synchronized (lock) {
            log("release FrameBundleEglRender");
            if (renderHandler == null) {
                log("Already released");
                return;
            }
            // Release EGL and GL resources on render thread.
            surfaceHolder.setEglCore(null);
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

                    // The kept batch and onFrameStopped are handled only in keepLastFrame mode,
                    // the only mode in which lastFrame is set. The kept batch is forgotten: the
                    // draw task has already released it.
                    if (renderConfig.keepLastFrame) {
                        FrameBundleEglRender.this.lastFrame = null;
                        if (frameListener != null) {
                            frameListener.onFrameStopped();
                        }
                    }
                    final RenderSurface eglBase = FrameBundleEglRender.this.eglBase;
                    FrameBundleEglRender.this.eglBase = null;
                    // The latch opens before detach and EGL release, so the waiting caller resumes
                    // once drawers, the kept batch and the eglBase field are cleared. The surface
                    // release itself still finishes on the render thread.
                    clearPending.set(true); //设置等待刷新。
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
            // Cleared right after posting, so any later post, clear or frame is dropped even
            // before the release task runs. The wait below happens outside the lock, so other
            // threads are not blocked by it.
            renderHandler = null;
        }
        // Don't return until all resources have been released.
        ThreadUtils.awaitUninterruptibly(latch);
    }

    @Override
    public void onDropped() {
        // getAndSet makes only the first drop after a drawn frame queue a clear; further drops do
        // nothing until a drawn frame resets clearPending to false.
        if (!clearPending.getAndSet(true)) {
            clearSurfaceRepeated(clearColor[0], clearColor[1], clearColor[2], clearColor[3], 1);
        }
    }

    @Override
    public void onFrames(final FrameBatch frames) {
        // Empty batches are released at once and never reach the render thread.
        if (frames.isEmpty()) {
            frames.release();
            return;
        }
        synchronized (lock) {
            // This method takes over the batch: each exit here or in the posted task releases it.
            if (renderHandler == null || paused) {
                frames.release();
                if (paused) {
                    log("Dropping frame - render has paused.");
                } else {
                    log("Dropping frame - Not initialized or already released.");
                }
                return;
            }

            // The first-frame callback fires when a batch is accepted, before it is actually
            // drawn.
            if (!firstFrameReported) {
                firstFrameReported = true;
                log("Reporting first rendered frame.");
                if (frameListener != null) {
                    frameListener.onFirstFrameRendered();
                }
            }
            if (renderConfig.keepLastFrame) {
                // Stored before the draw so refresh can redraw it later; the posted task still
                // releases the same batch after drawing.
                lastFrame = frames;
            }

            post(new Runnable() {
                @Override
                public void run() {
                    // eglBase is read when the task runs, so a teardown that ran first makes this
                    // branch drop the frame.
                    if (eglBase != null && eglBase.hasSurface()) {
                        drawFrame(eglBase, frames, false);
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
    private void drawFrame(RenderSurface eglBase, FrameBatch frames, boolean isRedraw) {
        // Returns without clearing or swapping when no surface is attached or rendering is paused,
        // and also when makeCurrent reports a lost surface.
        if (surfaceHolder.surface == null || paused) {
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
        // mid-draw. Sorting a copy leaves the batch's list untouched.
        Comparator<RefCountedVideoFrame> comparator = frameComparator;
        if (comparator != null) {
            pendingFrames.clear();
            pendingFrames.addAll(frameList);
            Collections.sort(pendingFrames, comparator);
            frameList = pendingFrames;
        }
        for (RefCountedVideoFrame videoFrame : frameList) {
            if (surfaceHolder.surface == null) { // Stop if the surface was released meanwhile.
                return;
            }
            final FrameRenderCallback renderCb = videoFrame.getCallback();
            // Frames without a render callback are skipped. The others get the current viewport,
            // queried once per frame, and draw themselves through the drawers this object
            // provides.
            if (renderCb != null) {
                videoFrame.setSize(getViewport());
                renderCb.onRenderFrame(videoFrame, this);
            }
        }

        // Presents the result; an early return inside the loop skips this swap.
        swapBuffers(eglBase);

        if (enableBlend) {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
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

        synchronized (lock) {
            // Pending attach work is cancelled so it does not run after this release.
            if (renderHandler != null) {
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
        synchronized (lock) {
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
        synchronized (lock) {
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
        synchronized (lock) {
            if (renderHandler == null) {
                return;
            }
            // Posted at the front so the clear runs before queued draws; it clears and swaps
            // repeatCount times, for example twice from refresh.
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
     * goes to OwtCheck.check with a false condition and the caller skips drawing. With a
     * still-valid surface the error is rethrown on the render thread.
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
            final FrameBatch lastFrame = FrameBundleEglRender.this.lastFrame;
            if (lastFrame != null && surfaceHolder.isSurfaceValid() && eglBase != null && eglBase.hasSurface()) {
                try {
                    drawFrame(eglBase, lastFrame, true);
                } catch (Throwable e) {
                    log(e.getMessage());
                }
            }
        }
    };

    private void redrawLastFrame() {
        // Quick exit without taking the lock when no batch is kept.
        if (lastFrame == null) {
            return;
        }
        synchronized (lock) {
            if (renderHandler == null) {
                return;
            }
            postAtFront(redrawRunnable);
        }
    }

    void refresh() {
        // A pending clear wins over a redraw: the surface is cleared to clearColor and swapped
        // twice. Otherwise the kept batch is redrawn if keepLastFrame is on and rendering is not
        // paused.
        if (clearPending.get()) {
            clearSurfaceRepeated(clearColor[0], clearColor[1], clearColor[2], clearColor[3], 2);
        } else if (renderConfig.keepLastFrame && !paused) { //暂停后的不刷新
            redrawLastFrame();
        }
    }

    protected void log(String msg) {
        // Logs at error level with the instance name and hash code, so several renderers can be
        // told apart.
        Logging.e(TAG, name + msg + ", BundleEglRender: " + this.hashCode());
    }

    /**
     * Supplies the rectangle assigned to every frame before its callback draws it.
     */
    protected abstract Rect getViewport();
}
