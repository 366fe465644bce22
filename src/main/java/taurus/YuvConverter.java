/*
 * Converts a VideoFrame to an NV21 YuvImage, which holds the Y plane followed by interleaved V and
 * U bytes. The buffer is first converted to I420. It is then copied by the packed planar path, or
 * by a stride-based path when the plane capacities do not match the 4:1:1 packed layout.
 */
package taurus;

import android.graphics.ImageFormat;
import android.graphics.YuvImage;

import org.webrtc.mozi.VideoFrame;

public class YuvConverter {

    public static YuvImage toYuvImage(VideoFrame videoFrame) {
        if (videoFrame == null) {
            return null;
        }

        // Released below once either copy path has finished reading its planes.
        VideoFrame.I420Buffer i420Buffer = videoFrame.getBuffer().toI420();
        if (i420Buffer == null) {
            return null;
        }

        YuvImage yuvImage;
        if (isStandardI420(i420Buffer)) {
            yuvImage = toYuvImagePlanar(i420Buffer);
        } else {
            yuvImage = toYuvImageInterleaved(i420Buffer);
        }

        i420Buffer.release();

        return yuvImage;
    }

    /**
     * Judges the layout by ByteBuffer capacity only: Y must be four times U, and U must equal V. A
     * packed 640x480 frame gives 307200, 76800 and 76800.
     */
    public static boolean isStandardI420(VideoFrame.I420Buffer i420Buffer) {
        if (i420Buffer == null) {
            return false;
        }

        return i420Buffer.getDataY().capacity() == i420Buffer.getDataU().capacity() * 4
                && i420Buffer.getDataU().capacity() == i420Buffer.getDataV().capacity();
    }

    /**
     * Does nothing unless V_U is exactly strideY/2 plus the U capacity and NV21 is V_U plus the Y
     * capacity, which are the sizes toYuvImageInterleaved allocates.
     */
    public static void copyPlanesToNv21(VideoFrame.I420Buffer i420Buffer, byte[] NV21, byte[] V_U) {
        if (i420Buffer == null || NV21 == null || V_U == null) {
            return;
        }
        int halfWidthUV = i420Buffer.getStrideY() / 2 + i420Buffer.getDataU().capacity();
        int fullHWidthY = i420Buffer.getDataY().capacity();

        if (V_U.length != halfWidthUV || NV21.length != V_U.length + fullHWidthY) {
            return;
        }
        i420Buffer.getDataU().get(V_U, 0, i420Buffer.getDataU().capacity());
        i420Buffer.getDataV().get(V_U, i420Buffer.getDataU().capacity(), i420Buffer.getStrideY() / 2);

        //copy Y
        int fullWidthY = i420Buffer.getStrideY();
        i420Buffer.getDataY().get(NV21, 0, i420Buffer.getDataY().capacity());
        for (int i = fullHWidthY; i < NV21.length; i++) {
            int offset = i - fullHWidthY;
            int row = offset / fullWidthY;
            int startPos = row * fullWidthY;
            int column = offset - startPos;
            if (column % 2 == 0) {
                NV21[i] = V_U[startPos + (column + fullWidthY) / 2];
            } else {
                --column;
                NV21[i] = V_U[startPos + column / 2];
            }
        }
    }

    private static YuvImage toYuvImageInterleaved(VideoFrame.I420Buffer i420Buffer) {
        if (i420Buffer == null) {
            return null;
        }

        // Sized to match what copyPlanesToNv21 checks, so its guard passes.
        byte[] V_U = new byte[i420Buffer.getStrideY() / 2 + i420Buffer.getDataU().capacity()];
        byte[] NV21 = new byte[i420Buffer.getDataY().capacity() + V_U.length];

        copyPlanesToNv21(i420Buffer, NV21, V_U);

        int[] strides = {i420Buffer.getStrideY(), i420Buffer.getStrideY()};
        return new YuvImage(NV21, ImageFormat.NV21, i420Buffer.getWidth(), i420Buffer.getHeight(), strides);
    }

    /**
     * Copies Y unchanged, then alternates V and U bytes, V first, with each pair read from the
     * same index: V[0], U[0], V[1], U[1]. Writes nothing unless NV21 is exactly the Y, U and V
     * capacities combined.
     */
    public static void copyToNv21(VideoFrame.I420Buffer i420Buffer, byte[] NV21) {
        if (i420Buffer == null || NV21 == null) {
            return;
        }

        int indexOfUV = i420Buffer.getDataY().capacity();
        int lengthNV21 = i420Buffer.getDataY().capacity() + i420Buffer.getDataU().capacity() + i420Buffer.getDataV().capacity();
        if (NV21.length != lengthNV21) {
            return;
        }

        i420Buffer.getDataY().get(NV21, 0, i420Buffer.getDataY().capacity());

        boolean vFirst = true;
        for (int i = indexOfUV; i < NV21.length; i++) {
            int offset = (i - indexOfUV) / 2;
            if (vFirst) {
                NV21[i] = i420Buffer.getDataV().get(offset);
            } else {
                NV21[i] = i420Buffer.getDataU().get(offset);
            }
            vFirst = !vFirst;
        }
    }

    /**
     * Null strides let YuvImage assume tightly packed rows, which is the layout isStandardI420
     * accepted.
     */
    private static YuvImage toYuvImagePlanar(VideoFrame.I420Buffer i420Buffer) {
        if (i420Buffer == null) {
            return null;
        }

        byte[] NV21 = new byte[i420Buffer.getDataY().capacity() + i420Buffer.getDataU().capacity() + i420Buffer.getDataV().capacity()];
        copyToNv21(i420Buffer, NV21);

        return new YuvImage(NV21, ImageFormat.NV21, i420Buffer.getWidth(), i420Buffer.getHeight(), null);
    }
}
