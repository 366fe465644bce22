/*
 * Read-only description of one video frame: size, rotation, SSRC, key-frame flag and YUV
 * image.
 */
package taurus;

import android.graphics.YuvImage;

public interface VideoFrame2 {

    int getWidth();

    int getHeight();

    int getRotation();

    long getSsrc();

    /**
     * @return 是否是关键帧
     */
    boolean isKeyFrame();

    YuvImage getYuvImage();
}
