/*
 * Wraps a VideoFrame's buffer, rotation, extra rotation, timestamp, keyframe flag and ssrc
 * together with a stream id, a render callback and drawing metadata such as rects, transform, sort
 * key, z-order and flip flag. A reference count and a released flag gate retain and release, so
 * the underlying frame's counts move only while the wrapper is live. An optional FrameMonitor is
 * told of every call.
 */
package taurus;

import android.graphics.Matrix;
import android.graphics.Rect;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.webrtc.mozi.VideoFrame;

public class RefCountedVideoFrame extends VideoFrame {

    private final String streamId;

    private final FrameRenderCallback callback;

    private int sortKey = 0;

    private int zOrder = 0;

    private FrameMonitor monitor = null;

    private final Rect cropRect = new Rect();

    private final Rect sizeRect = new Rect();

    private final Rect displayRect = new Rect();

    private final Matrix transform = new Matrix();

    /**
     * Starts at 1 for the creator; the frame counts as released once a release leaves the count at
     * 1 or below. Example: created (1), retained by FrameCache.putFrame (2), one release drops it
     * to 1 and marks it released. After that, retain and release no longer reach super.
     */
    private final AtomicInteger refCount = new AtomicInteger(1);
    private final AtomicBoolean released = new AtomicBoolean();

    public RefCountedVideoFrame(String streamId, VideoFrame frame, FrameRenderCallback callback) {
        super(frame.getBuffer(), frame.getRotation(), frame.getExtraRotation(), frame.getSsrc(), frame.isKeyframe(),
                frame.getTimestampNs());

        this.streamId = streamId;
        this.callback = callback;
    }

    public int getZOrder() {
        return zOrder;
    }

    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    /**
     * A flipped frame skips FrameCache deferral and goes straight into the live map.
     */
    private boolean flipped = false;

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    /**
     * Copies the render metadata and the reference state, but not the stream id, callback, z-order
     * or flip flag, which stay as constructed.
     */
    public void copyFrom(RefCountedVideoFrame rhs) {
        this.monitor = rhs.monitor;

        this.cropRect.set(rhs.cropRect);
        this.displayRect.set(rhs.displayRect);
        this.sizeRect.set(rhs.sizeRect);
        this.transform.set(rhs.transform);

        this.sortKey = rhs.sortKey;

        this.refCount.set(rhs.refCount.get());
        this.released.set(rhs.released.get());
    }

    public int getSortKey() {
        return sortKey;
    }

    public void setSortKey(int sortKey) {
        this.sortKey = sortKey;
    }

    public void setMonitor(FrameMonitor monitor) {
        this.monitor = monitor;
    }

    public void setTransform(Matrix transform) {
        this.transform.set(transform);
    }

    public Matrix getTransform() {
        return transform;
    }

    public void setCropRect(Rect rect) {
        this.cropRect.set(rect);
    }

    public Rect getCropRect() {
        return cropRect;
    }

    public void setSize(Rect rect) {
        // Only width and height are kept; the origin is always 0,0.
        this.sizeRect.set(0, 0, rect.width(), rect.height());
    }

    public Rect getSize() {
        return sizeRect;
    }

    public void setDisplayRect(Rect rect) {
        displayRect.set(rect);
    }

    public Rect getDisplayRect() {
        return displayRect;
    }

    public FrameRenderCallback getCallback() {
        return callback;
    }

    public String getStreamId() {
        return streamId;
    }

    public boolean isReleased() {
        return released.get();
    }

    int getRefCount() {
        return refCount.get();
    }

    @Override
    public void retain() {
        if (!released.get()) {
            refCount.incrementAndGet();
            super.retain();
        }

        // The monitor is notified even after release, so it sees every call.
        if (monitor != null) {
            monitor.addFrame(this);
        }
    }

    @Override
    public void release() {
        if (!released.get()) {
            released.set(refCount.decrementAndGet() <= 1);
            super.release();
        }

        if (monitor != null) {
            monitor.removeFrame(this);
        }
    }
}
