/*
 * Turns raw I420 byte arrays pushed by the app into video frames for the observer handed over in
 * initialize, acting as a screencast source whose reported size and frame rate are fixed at
 * construction. Start, stop, format change and dispose do nothing, so frames flow only while
 * deliverBuffer is called after initialize.
 */
package taurus;

import android.content.Context;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import org.webrtc.mozi.CapturerObserver;
import org.webrtc.mozi.JavaI420Buffer;
import org.webrtc.mozi.SurfaceTextureHelper;
import org.webrtc.mozi.VideoFrame;

import owt.base.Stream;

public class ScreencastCapturer implements BufferCapturer {

    /**
     * Reported values only; deliverBuffer uses its own width and height arguments, not these.
     */
    private int width, height, fps;

    public ScreencastCapturer(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    private CapturerObserver observer;
    /**
     * Reused across calls: allocated on the first delivered frame and again whenever the frame
     * size changes.
     */
    private JavaI420Buffer frameBuffer;

    @Override
    public void deliverBuffer(byte[] buffer, int width, int height) {
        // Frames arriving before initialize are dropped.
        if (observer == null) {
            return;
        }

        // Boot-time clock in milliseconds converted to nanoseconds, e.g. 1500 ms becomes
        // 1,500,000,000 ns.
        long timeStampNs = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());

        if (frameBuffer == null || frameBuffer.getWidth() != width
                || frameBuffer.getHeight() != height) {
            frameBuffer = JavaI420Buffer.allocate(width, height);
        }
        ByteBuffer y = frameBuffer.getDataY();
        ByteBuffer u = frameBuffer.getDataU();
        ByteBuffer v = frameBuffer.getDataV();

        // I420 layout: full Y plane followed by quarter-size U and V planes
        y.put(buffer, 0, width * height);
        // For 640x480, Y takes 307200 bytes, U starts at 307200 and V at 384000, each 76800 bytes
        // long; the array must hold at least width*height*3/2 bytes or put throws.
        u.put(buffer, width * height, width * height / 4);
        v.put(buffer, width * height * 5 / 4, width * height / 4);

        // Rotation 0, matching getRotation.
        VideoFrame frame = new VideoFrame(frameBuffer, 0, timeStampNs);
        observer.onFrameCaptured(frame);
    }

    @Override
    public BufferCapturer copy() {
        // Returns the same instance, so a "copy" shares the observer and frame buffer.
        return this;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        observer = capturerObserver;
    }

    @Override
    public void startCapture() {
    }

    @Override
    public void startCapture(int width, int height, int fps) {
    }

    @Override
    public void stopCapture() {
    }

    @Override
    public void changeCaptureFormat(int width, int height, int fps) {

    }

    @Override
    public void dispose() {

    }

    @Override
    public boolean isScreencast() {
        return true;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getPublishWidth() {
        return getWidth();
    }

    @Override
    public int getPublishHeight() {
        return getHeight();
    }

    @Override
    public int getRotation() {
        return 0;
    }

    @Override
    public int getFps() {
        return fps;
    }

    @Override
    public Stream.StreamSourceInfo.VideoSourceInfo getVideoSource() {
        return Stream.StreamSourceInfo.VideoSourceInfo.SCREEN_CAST;
    }
}
