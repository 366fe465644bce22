/*
 * Paces frame dispatch with Choreographer vsync callbacks on a dedicated HandlerThread. A flipped
 * frame posts a callback for the next vsync and other frames post one after frameIntervalMs.
 * Requests that arrive while a callback is queued fold into the single vsyncPending flag. When the
 * callback fires, it clears frameScheduled and runs flushPending on the executor, which re-posts
 * once if anything was folded. stopDispatching only flips the flag, so a callback already queued
 * still fires, but its flush does nothing.
 */
package taurus;

import android.os.HandlerThread;
import android.view.Choreographer;

import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class FrameDispatcherVsync extends HandlerThread implements FrameDispatcher2 {

    private final static String threadName = "McsFrameDispatcherVsync";
    private final AtomicBoolean dispatching = new AtomicBoolean(false);
    private final AtomicBoolean frameScheduled = new AtomicBoolean(false);
    private final AtomicBoolean vsyncPending = new AtomicBoolean(false);
    private final TaskExecutor executor;
    private Choreographer choreographer;
    private final int frameIntervalMs;

    public FrameDispatcherVsync(int frameIntervalMs, TaskExecutor executor) {
        super(threadName);
        start();
        this.executor = executor;
        this.frameIntervalMs = frameIntervalMs;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // Choreographer.getInstance is per-thread and needs a looper, so it is fetched here on the
        // new thread; until this runs, choreographer is null and requests are rejected.
        choreographer = Choreographer.getInstance();
    }

    @Override
    public void startDispatching() {
        dispatching.compareAndSet(false, true);
    }

    @Override
    public void stopDispatching() {
        dispatching.compareAndSet(true, false);
    }

    @Override
    public void requestFrame(RefCountedVideoFrame frame) {
        scheduleRequest(frame);
    }

    @Override
    public void release() {
        quitSafely();
    }

    @Override
    public synchronized void dispatchFrame() {
        if (dispatching.get()) {
            if (choreographer != null) {
                postFrameCallback(0);
            }
        }
    }

    private synchronized void scheduleRequest(RefCountedVideoFrame frame) {
        if (!dispatching.get() || choreographer == null) {
            DDLog.c(threadName, "requestVsync invalid state");
            // A rejected frame is released here, so the caller must not use it afterwards.
            frame.release();
            return;
        }
        if (frame.isFlipped()) {
            postFrameCallback(0);
        } else {
            if (!frameScheduled.get()) {
                postFrameCallback(frameIntervalMs);
            } else {
                // Example: with a 33 ms interval, a second ordinary frame that arrives before the
                // first callback only sets the flag. The flush after that callback posts one more
                // callback 33 ms later, however many frames were folded.
                vsyncPending.set(true);
            }
        }
    }

    private synchronized void flushPending() {
        if (!dispatching.get() || choreographer == null) {
            return;
        }
        if (vsyncPending.compareAndSet(true, false)) {
            postFrameCallback(frameIntervalMs);
        }
    }

    private void postFrameCallback(long delayMs) {
        frameScheduled.set(true);
        // Removing first keeps at most one frameCallback queued, so a flipped frame replaces a
        // longer delayed wait.
        choreographer.removeFrameCallback(frameCallback);
        choreographer.postFrameCallbackDelayed(frameCallback, delayMs);
    }

    private final Runnable dispatchRunnable = new Runnable() {
        @Override
        public void run() {
            flushPending();
        }
    };

    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            frameScheduled.set(false);
            executor.execute(dispatchRunnable);
        }
    };
}
