/*
 * Stand-in for the media engine's (WebRTC fork) frame drawer, which no registry serves: draws a
 * VideoFrame with a GlDrawer into the given viewport, with the extra transform applied. Texture
 * frames are drawn directly; I420 frames are uploaded into three luminance textures first (all
 * through android.opengl.GLES20).
 */
package org.webrtc.mozi;

import android.graphics.Matrix;
import android.opengl.GLES20;

import java.nio.ByteBuffer;

public class VideoFrameDrawer {
    private final int[] yuvTextures = new int[3];
    private ByteBuffer copyBuffer;

    private void uploadYuv(VideoFrame.I420Buffer buffer) {
        int[] strides = {buffer.getStrideY(), buffer.getStrideU(), buffer.getStrideV()};
        ByteBuffer[] planes = {buffer.getDataY(), buffer.getDataU(), buffer.getDataV()};
        int[] widths = {buffer.getWidth(), (buffer.getWidth() + 1) / 2, (buffer.getWidth() + 1) / 2};
        int[] heights = {buffer.getHeight(), (buffer.getHeight() + 1) / 2, (buffer.getHeight() + 1) / 2};
        if (yuvTextures[0] == 0) {
            for (int i = 0; i < 3; i++) {
                yuvTextures[i] = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
            }
        }
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        for (int i = 0; i < 3; i++) {
            ByteBuffer data = planes[i];
            if (strides[i] != widths[i]) {
                int size = widths[i] * heights[i];
                if (copyBuffer == null || copyBuffer.capacity() < size) {
                    copyBuffer = ByteBuffer.allocateDirect(size);
                }
                copyBuffer.clear();
                for (int row = 0; row < heights[i]; row++) {
                    ByteBuffer line = planes[i].duplicate();
                    line.position(row * strides[i]);
                    line.limit(row * strides[i] + widths[i]);
                    copyBuffer.put(line);
                }
                copyBuffer.flip();
                data = copyBuffer;
            }
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yuvTextures[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, widths[i], heights[i], 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, data);
        }
    }

    public void drawFrame(VideoFrame frame, RendererCommon.GlDrawer drawer, Matrix additionalRenderMatrix,
            int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
        int width = frame.getRotatedWidth();
        int height = frame.getRotatedHeight();
        Matrix renderMatrix = new Matrix();
        renderMatrix.preTranslate(0.5f, 0.5f);
        renderMatrix.preRotate(frame.getRotation());
        renderMatrix.preTranslate(-0.5f, -0.5f);
        if (additionalRenderMatrix != null) {
            renderMatrix.postConcat(additionalRenderMatrix);
        }
        VideoFrame.Buffer buffer = frame.getBuffer();
        if (buffer instanceof VideoFrame.TextureBuffer) {
            VideoFrame.TextureBuffer texture = (VideoFrame.TextureBuffer) buffer;
            Matrix matrix = new Matrix(texture.getTransformMatrix());
            matrix.preConcat(renderMatrix);
            float[] glMatrix = RendererCommon.convertMatrixFromAndroidGraphicsMatrix(matrix);
            if (texture.getType() == VideoFrame.TextureBuffer.Type.OES) {
                drawer.drawOes(texture.getTextureId(), glMatrix, width, height, viewportX, viewportY, viewportWidth, viewportHeight);
            } else {
                drawer.drawRgb(texture.getTextureId(), glMatrix, width, height, viewportX, viewportY, viewportWidth, viewportHeight);
            }
            return;
        }
        VideoFrame.I420Buffer i420 = buffer.toI420();
        if (i420 == null) {
            return;
        }
        try {
            uploadYuv(i420);
        } finally {
            i420.release();
        }
        Matrix matrix = new Matrix();
        matrix.preTranslate(0.5f, 0.5f);
        matrix.preScale(1f, -1f);
        matrix.preTranslate(-0.5f, -0.5f);
        matrix.preConcat(renderMatrix);
        drawer.drawYuv(yuvTextures, RendererCommon.convertMatrixFromAndroidGraphicsMatrix(matrix), width, height,
                viewportX, viewportY, viewportWidth, viewportHeight);
    }

    public void release() {
        if (yuvTextures[0] != 0) {
            GLES20.glDeleteTextures(3, yuvTextures, 0);
            yuvTextures[0] = yuvTextures[1] = yuvTextures[2] = 0;
        }
        copyBuffer = null;
    }
}
