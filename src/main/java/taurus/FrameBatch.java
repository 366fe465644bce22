/*
 * Carries one snapshot of cached frames to the sinks and calls BatchCallback.onBatchDone once
 * every holder has released it. The pending count starts at 1, or at count when given, for example
 * one per sink. retain adds a holder, and release removes one and fires the callback when the
 * count reaches exactly zero, unless cancel or an earlier release has already fired it.
 */
package taurus;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class FrameBatch {

    private final List<RefCountedVideoFrame> frames;
    private final BatchCallback callback;
    private final AtomicInteger pendingCount;
    private final AtomicBoolean done = new AtomicBoolean();

    public FrameBatch(List<RefCountedVideoFrame> frames, BatchCallback callback) {
        this.frames = frames;
        this.pendingCount = new AtomicInteger(1);
        this.callback = callback;
    }

    public FrameBatch(List<RefCountedVideoFrame> frames, int count, BatchCallback callback) {
        this.frames = frames;
        this.pendingCount = new AtomicInteger(count);
        this.callback = callback;
    }

    public List<RefCountedVideoFrame> getFrames() {
        return frames;
    }

    public boolean isEmpty() {
        return CollectionUtils4.isEmpty(frames);
    }

    public boolean hasActiveFrame() {
        for (RefCountedVideoFrame frame : frames) {
            if (!frame.isReleased()) {
                return true;
            }
        }
        return false;
    }

    public void retain() {
        pendingCount.incrementAndGet();
    }

    public void release() {
        if (pendingCount.decrementAndGet() == 0 && done.compareAndSet(false, true)) {
            callback.onBatchDone(this);
        }
    }

    /**
     * Forces the count to zero and fires the callback at once, ignoring any outstanding holders,
     * unless the callback has already fired.
     */
    public void cancel() {
        pendingCount.set(0);
        if (done.compareAndSet(false, true)) {
            callback.onBatchDone(this);
        }
    }

    interface BatchCallback {
        void onBatchDone(FrameBatch batch);
    }
}
