/*
 * Owns a fixed pool of SurfaceTextureBuffers, hands them out round-robin for drawing, and turns
 * each buffer's frame-available callback into a FlippedVideoFrame for its listener. When a
 * buffer's texture receives a frame, onBufferAvailable consumes it and drops frames whose
 * timestamp runs backwards. It keeps the latest frame for getFrame and notifies the FrameListener,
 * or reports onError if the update throws.
 */
package taurus;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.mozi.Logging;

public class SurfaceTextureControl implements TextureControl, SurfaceTextureBuffer.BufferListener {
    private final List<SurfaceTextureBuffer> buffers = new ArrayList<>();
    private final String name;
    private final int bufferCount;
    /**
     * -1 means nothing has been handed out yet, so the first nextBuffer call returns index 0.
     */
    private int bufferIndex = -1;
    private FlippedVideoFrame frame;
    private long lastTimestamp = -1;
    private FrameListener listener;

    public SurfaceTextureControl(String name, int count) {
        this.name = TextUtils.isEmpty(name) ? "SurfaceTextureControl" : name;
        this.bufferCount = count;
    }

    public SurfaceTextureControl(String name) {
        this(name, 1);
    }

    /**
     * Advances with wrap-around: with three buffers the index runs -1, 0, 1, 2, 0. A single buffer
     * is returned without touching the index, and an empty pool yields null.
     */
    private synchronized SurfaceTextureBuffer nextBuffer() {
        SurfaceTextureBuffer textureBuffer = null;
        if (!buffers.isEmpty()) {
            if (buffers.size() == 1) {
                textureBuffer = buffers.get(0);
            } else {
                bufferIndex++;
                if (bufferIndex > buffers.size() - 1) {
                    bufferIndex = 0;
                }
                textureBuffer = buffers.get(bufferIndex);
            }
        }
        return textureBuffer;
    }

    /**
     * Moves the index to the slot before the given buffer, wrapping to the last slot, so the next
     * getCurrentBuffer returns that buffer.
     */
    private synchronized void rewindIndex(SurfaceTextureBuffer buffer) {
        if (buffers.size() <= 1) {
            return;
        }
        bufferIndex = buffers.indexOf(buffer) - 1;
        if (bufferIndex < 0) {
            bufferIndex = buffers.size() - 1;
        }
    }

    @Override
    public SurfaceTextureBuffer getCurrentBuffer() {
        return nextBuffer();
    }

    @Override
    public void createBuffers(int width, int height) {
        // Builds the pool only when it is empty, so a second call with other sizes has no effect;
        // use setBufferSize, or release first.
        if (buffers.isEmpty()) {
            for (int i = 0; i < bufferCount; i++) {
                buffers.add(new SurfaceTextureBuffer(name + "#" + "Buffer@" + i, width, height, this));
            }
        }
    }

    @Override
    public void setBufferSize(int width, int height) {
        for (SurfaceTextureBuffer buffer : buffers) {
            buffer.setBufferSize(width, height);
        }
    }

    @Override
    public void release() {
        if (!buffers.isEmpty()) {
            for (SurfaceTextureBuffer buffer : buffers) {
                if (buffer != null) {
                    buffer.release();
                }
            }
            buffers.clear();
            // Reset so that buffers built by a later createBuffers are handed out from index 0
            // again.
            bufferIndex = -1;
        }
    }

    @Override
    public void onBufferAvailable(SurfaceTextureBuffer buffer) {
        try {
            if (buffer.isReleased()) {
                Logging.e(name, "Invalid surfaceTexture. The texture cannot be updated, buffer: " + buffer);
                return;
            }
            rewindIndex(buffer);
            // The timestamp read before updateTexImage belongs to the previous frame and is what
            // onFrame receives; the one read after drives the ordering check.
            long sourceTimestamp = buffer.getTimestamp();
            buffer.updateTexImage();
            long targetTimestamp = buffer.getTimestamp();
            buffer.decrementPending();
            // An older frame is dropped only after it has been consumed and its pending count
            // lowered, so the buffer still becomes idle.
            if (targetTimestamp < lastTimestamp) {
                Logging.e(name, "abandon expire frame. lastFrameProduceTimestamp = " + lastTimestamp + ", FrameProduceTimestamp = " + targetTimestamp+ ", buffer: " + buffer);
                return;
            }
            lastTimestamp = targetTimestamp;
            frame = buffer.getFrame();
            if (listener != null) {
                listener.onFrame(sourceTimestamp, frame);
            }
        } catch (Exception ex) {
            Logging.e(name, "updateTexImage failed, buffer: " + buffer, ex);
            if (listener != null) {
                listener.onError(buffer, ex);
            }
        }
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    @Override
    public FlippedVideoFrame getFrame() {
        return frame;
    }

    interface FrameListener {
        void onFrame(long timestamp, FlippedVideoFrame frame);

        void onError(SurfaceTextureBuffer buffer, Exception exception);
    }
}
