/*
 * Capturer that takes raw YUV byte buffers with their size; copy duplicates one, and Factory names
 * and creates instances.
 */
package taurus;

import owt.base.VideoCapturer;

public interface BufferCapturer extends VideoCapturer {
    void deliverBuffer(byte[] yuvData, int width, int height);

    BufferCapturer copy();

    interface Factory {
        String getName();
        BufferCapturer create();
    }
}
