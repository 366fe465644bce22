/*
 * Runs a self-rescheduling timer on its own HandlerThread that paces work through a TaskExecutor
 * at roughly frameIntervalMs. Each MSG_DISPATCH_FRAME message hands a small task to the executor,
 * and only that task schedules the next message. So one tick is in flight at a time, and a slow
 * executor stretches the period instead of piling up messages. The running flag is shared by
 * callers, the handler thread and the executor, and gates every step.
 */
package taurus;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class FrameDispatcherAsync extends HandlerThread implements Handler.Callback, FrameDispatcher2 {

    private final static String threadName = "McsFrameDispatcherAsync";
    private final AtomicBoolean running = new AtomicBoolean(false);
    private final AtomicInteger generation = new AtomicInteger(0);
    private final TaskExecutor executor;
    private final Handler handler;

    private final int frameIntervalMs;

    private final static int MSG_DISPATCH_FRAME = 1;

    /**
     * start() must come before getLooper(), which waits until the new thread has prepared its
     * looper; the handler then delivers every message to handleMessage on that thread.
     */
    public FrameDispatcherAsync(int frameIntervalMs, TaskExecutor executor) {
        super(threadName);
        start();
        handler = new Handler(getLooper(), this);
        this.executor = executor;
        this.frameIntervalMs = frameIntervalMs;
    }

    private void postIfRunning(Runnable runnable) {
        if (running.get()) {
            handler.postAtFrontOfQueue(runnable);
        }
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
            generation.incrementAndGet();
            scheduleNext(0);
        }
    }

    @Override
    public void stopDispatching() {
        if (running.compareAndSet(true, false)) {
            cancelPending();
        }
    }

    @Override
    public void release() {
        // quitSafely, available from API 18, lets messages that are already due finish and drops
        // delayed ones; older releases can only quit at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            quitSafely();
        } else {
            quit();
        }
    }

    @Override
    public void requestFrame(RefCountedVideoFrame frame) {

    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == MSG_DISPATCH_FRAME) {
            if (running.get() && message.arg1 == generation.get()) {
                final int gen = message.arg1;
                final long startMs = SystemClock.elapsedRealtime();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (running.get() && gen == generation.get()) {
                            // The elapsed time is how long the task waited in the executor, so the
                            // next tick lands about one interval after this one. With an interval
                            // of 33 ms, a 10 ms wait gives a delay of 23 ms, and a 40 ms wait
                            // clamps to 0.
                            long elapsedMs = SystemClock.elapsedRealtime() - startMs;
                            scheduleNext(Math.max(0, frameIntervalMs - elapsedMs), gen);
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
