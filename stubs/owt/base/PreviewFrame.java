/*
 * Stand-in for the conference media engine's (OWT) camera preview frame, which no registry serves:
 * NV21 bytes with their size, shared by reference count; when the last reference is released the
 * release action (such as handing the buffer back to the camera) runs.
 */
package owt.base;

import java.util.concurrent.atomic.AtomicInteger;

public class PreviewFrame {
    private final byte[] data;
    private final int width;
    private final int height;
    private final Runnable releaseAction;
    private final AtomicInteger refCount = new AtomicInteger(1);

    public PreviewFrame(byte[] data, int width, int height, Runnable releaseAction) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.releaseAction = releaseAction;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void retain() {
        refCount.incrementAndGet();
    }

    public void release() {
        if (refCount.decrementAndGet() == 0 && releaseAction != null) {
            releaseAction.run();
        }
    }
}
