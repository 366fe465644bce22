/*
 * Holds the latest frame per stream id, taking one reference on each put and releasing it when
 * replaced or removed. snapshotFrames hands the live frames to a dispatch and starts deferring.
 * Later puts then land in deferredFrames until flushDeferred merges them, so the snapshotted
 * frames stay in place while the batch owns them.
 */
package taurus;

import com.alibaba.doraemon.Doraemon;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FrameCache {

    private final FrameMonitor monitor = Doraemon.getRunningMode() == Doraemon.MODE_DEBUG ? new FrameMonitor() : null;
    private final Map<String, RefCountedVideoFrame> frames = new LinkedHashMap<>();
    private final Map<String, RefCountedVideoFrame> deferredFrames = new LinkedHashMap<>();
    private final List<RefCountedVideoFrame> snapshottedFrames = new ArrayList<>();
    private FrameCacheListener listener;
    private boolean deferring = false;

    public synchronized void putFrame(String streamId, RefCountedVideoFrame frame) {
        if (frame != null) {
            frame.setMonitor(monitor);
            frame.retain();
            // Flipped frames skip deferral and replace the live entry at once.
            if (deferring && !frame.isFlipped()) {
                RefCountedVideoFrame deferredFrame = deferredFrames.put(streamId, frame);
                if (deferredFrame != null) {
                    deferredFrame.release();
                }
            } else {
                RefCountedVideoFrame previousFrame = frames.put(streamId, frame);
                // Putting the same frame again does not release it.
                if (previousFrame != null && previousFrame != frame
                        && !(deferring && snapshottedFrames.contains(previousFrame))) {
                    previousFrame.release();
                }
            }

            if (listener != null) {
                listener.onFramePut(frame);
            }
        }
    }

    public synchronized void flushDeferred() {
        for (Map.Entry<String, RefCountedVideoFrame> entry : deferredFrames.entrySet()) {
            RefCountedVideoFrame previousFrame = frames.put(entry.getKey(), entry.getValue());
            if (previousFrame != null && previousFrame != entry.getValue()
                    && !snapshottedFrames.contains(previousFrame)) {
                previousFrame.release();
            }
        }
        deferredFrames.clear();
        snapshottedFrames.clear();
        deferring = false;
    }

    public synchronized List<RefCountedVideoFrame> snapshotFrames() {
        // The returned list takes no new references; the batch's callback releases these frames
        // when it finishes.
        deferring = true;
        snapshottedFrames.addAll(frames.values());
        return new ArrayList<>(frames.values());
    }

    public synchronized void removeFrame(String streamId) {
        RefCountedVideoFrame frame = frames.remove(streamId);
        // While deferring, the live frame is not released here, because the batch holding the
        // snapshot releases it.
        if (frame != null && !deferring) {
            frame.release();
        }
        RefCountedVideoFrame deferredFrame = deferredFrames.remove(streamId);
        if (deferredFrame != null) {
            deferredFrame.release();
        }
        if (listener != null) {
            listener.onFrameRemoved(streamId, frame);
        }
    }

    public synchronized void clearFrames() {
        if (!deferredFrames.isEmpty()) {
            for (RefCountedVideoFrame frame : deferredFrames.values()) {
                frame.release();
            }
        }
        // Live frames follow the same rule as in removeFrame while deferring, and deferral ends
        // here.
        if (!frames.isEmpty() && !deferring) {
            for (RefCountedVideoFrame frame : frames.values()) {
                frame.release();
            }
        }
        frames.clear();
        deferredFrames.clear();
        snapshottedFrames.clear();
        deferring = false;

        if (monitor != null) {
            monitor.dumpFrames();
        }
    }

    public void setListener(FrameCacheListener listener) {
        this.listener = listener;
    }

    interface FrameCacheListener {

        void onFramePut(RefCountedVideoFrame frame);

        void onFrameRemoved(String streamId, RefCountedVideoFrame frame);
    }
}
