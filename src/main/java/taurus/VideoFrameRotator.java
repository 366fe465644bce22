/*
 * Rotates a frame by a multiple of 90 degrees. Texture buffers get a transform about the texture
 * centre, with width and height swapped for any delta other than 0 or 180. Other buffers pass
 * through unchanged. In both cases the frame's rotation is reduced by the delta.
 */
package taurus;

import android.graphics.Matrix;

import org.webrtc.mozi.TextureBufferImpl;
import org.webrtc.mozi.VideoFrame;

public class VideoFrameRotator {

    public static VideoFrame rotateFrame(VideoFrame videoFrame, int degreeDelta) {
        Matrix matrix = new Matrix();
        matrix.preTranslate(0.5f, 0.5f);
        matrix.preRotate(degreeDelta);
        matrix.preTranslate(-0.5f, -0.5f);

        int rotatedWidth = ((degreeDelta == DeviceUtil2.ORIENTATION_0 || degreeDelta == DeviceUtil2.ORIENTATION_180) ? videoFrame.getBuffer().getWidth() : videoFrame.getBuffer().getHeight());
        int rotatedHeight = ((degreeDelta == DeviceUtil2.ORIENTATION_0 || degreeDelta == DeviceUtil2.ORIENTATION_180) ? videoFrame.getBuffer().getHeight() : videoFrame.getBuffer().getWidth());
        VideoFrame.Buffer buffer = videoFrame.getBuffer();
        if (buffer instanceof TextureBufferImpl) {
            buffer = ((TextureBufferImpl) videoFrame.getBuffer()).applyTransformMatrix(matrix, rotatedWidth, rotatedHeight);
        }

        // For example, frame rotation 90 with delta 270 gives normalizeDegrees(-180), which is
        // 180.
        return new VideoFrame(buffer,
                DeviceUtil2.normalizeDegrees(videoFrame.getRotation() - degreeDelta),
                videoFrame.getTimestampNs());
    }
}
