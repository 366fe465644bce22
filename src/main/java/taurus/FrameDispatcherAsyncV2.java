/*
 * Paces a tick loop like FrameDispatcherAsync, but lets flipped frames pull ticks forward. While
 * running, requestFrame counts flipped frames in pendingFrames. On each tick the executor task
 * either uses up one count and schedules the next tick at once, or waits out the rest of
 * frameIntervalMs. The next message is only posted from the executor task, so at most one tick is
 * in flight.
 */
package taurus;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class FrameDispatcherAsyncV2 extends HandlerThread implements Handler.Callback, FrameDispatcher2 {

    private final static String threadName = "McsFrameDispatcherAsyncV2";
    private final AtomicBoolean running = new AtomicBoolean(false);
    private final AtomicInteger generation = new AtomicInteger();
    /**
     * Number of flipped frames still owed an immediate tick. stopDispatching does not clear it, so
     * leftover counts carry into the next start.
     */
    private final AtomicLong pendingFrames = new AtomicLong();
    private final TaskExecutor executor;
    private final Handler handler;

    private final int frameIntervalMs;

    private final static int MSG_DISPATCH_FRAME = 1;

    public FrameDispatcherAsyncV2(int frameIntervalMs, TaskExecutor executor) {
        super(threadName);
        start();
        handler = new Handler(getLooper(), this);
        this.executor = executor;
        this.frameIntervalMs = frameIntervalMs;
    }

    private void scheduleNext(long delayMs) {
        scheduleNext(delayMs, generation.get());
    }

    private void scheduleNext(long delayMs, int gen) {
        handler.sendMessageDelayed(handler.obtainMessage(MSG_DISPATCH_FRAME, gen, 0), delayMs);
    }

    private void cancelPending() {
        handler.removeMessages(MSG_DISPATCH_FRAME);
    }

    @Override
    public void startDispatching() {
        if (running.compareAndSet(false, true)) {
            scheduleNext(0);
        }
    }

    @Override
    public void stopDispatching() {
        if (running.compareAndSet(true, false)) {
            generation.incrementAndGet();
            cancelPending();
        }
    }

    @Override
    public void requestFrame(RefCountedVideoFrame frame) {
        // Non-flipped frames, and any frame arriving while stopped, are ignored and leave the
        // interval pacing unchanged.
        if (running.get() && frame.isFlipped()) {
            pendingFrames.incrementAndGet();
        }
    }

    @Override
    public void release() {
        quitSafely();
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == MSG_DISPATCH_FRAME) {
            if (running.get() && message.arg1 == generation.get()) {
                final long startMs = SystemClock.elapsedRealtime();
                final int gen = message.arg1;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (running.get()) {
                            // Example: three flipped frames requested between ticks make the next
                            // three ticks run back to back with zero delay, after which the loop
                            // returns to interval pacing.
                            if (pendingFrames.get() > 0) {
                                pendingFrames.decrementAndGet();
                                scheduleNext(0, gen);
                            } else {
                                long elapsedMs = SystemClock.elapsedRealtime() - startMs;
                                scheduleNext(Math.max(0, frameIntervalMs - elapsedMs), gen);
                            }
                        }
                    }
                });
            }
        }
        return true;
    }

    @Override
    public void dispatchFrame() {

    }
}
