/*
 * A VideoFrame that carries a matrix flipping unit texture coordinates vertically (y becomes 1 -
 * y, so 0.25 maps to 0.75); the frame never applies it itself.
 */
package taurus;

import android.graphics.Matrix;

import org.webrtc.mozi.VideoFrame;

public class FlippedVideoFrame extends VideoFrame {
    private final Matrix flipMatrix = new Matrix();

    public FlippedVideoFrame(Buffer buffer, int rotation, long timestampNs) {
        super(buffer, rotation, timestampNs);
        flipMatrix.preTranslate(0.5f, 0.5f);
        flipMatrix.preScale(1f, -1f);
        flipMatrix.preTranslate(-0.5f, -0.5f);
    }

    public Matrix getFlipMatrix() {
        return flipMatrix;
    }
}
