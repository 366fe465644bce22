/*
 * Draws a video frame into a target viewport in one of two ways. Flipped frames go straight to the
 * target through VideoFrameDrawer. Other frames are first drawn into an offscreen RGBA texture
 * sized to the rotated frame, and FrameGlDrawer then draws that texture to the target with scaling
 * and mirroring. The offscreen texture keeps its last contents, so a frame that can no longer be
 * read still shows the previous picture.
 */
package taurus;

import android.graphics.Matrix;
import android.opengl.GLES20;

import com.alibaba.android.mozisdk.mozi.client.render.frame.drawer.FrameGlDrawer;

import org.webrtc.mozi.GlTextureFrameBuffer;
import org.webrtc.mozi.Logging;
import org.webrtc.mozi.RendererCommon;
import org.webrtc.mozi.VideoFrameDrawer;

public class FrameBufferDrawer {

    private final GlTextureFrameBuffer frameBuffer;
    private final float[] transformMatrix;
    private boolean checkBufferReleased;


    public FrameBufferDrawer() {
        frameBuffer = new GlTextureFrameBuffer(GLES20.GL_RGBA);
        // Identity transform, built once and reused for every draw of the offscreen texture.
        transformMatrix = RendererCommon.convertMatrixFromAndroidGraphicsMatrix(new android.graphics.Matrix());
    }

    public void setCheckBufferReleased(boolean checkBufferReleased) {
        this.checkBufferReleased = checkBufferReleased;
    }

    public void renderFrame(RefCountedVideoFrame frame, VideoFrameDrawer frameDrawer, FrameGlDrawer frameGlDrawer, Matrix flipMatrix, int renderX, int renderY, int renderWidth, int renderHeight, boolean mirror) {
        final int frameRotatedWidth = frame.getRotatedWidth();
        final int frameRotatedHeight = frame.getRotatedHeight();
        if (frame.isFlipped()) {
            // This path draws at the frame's rotated size at renderX/renderY, and ignores
            // renderWidth, renderHeight and mirror.
            frameDrawer.drawFrame(frame, frameGlDrawer, flipMatrix, renderX, renderY, frameRotatedWidth, frameRotatedHeight);
        } else {
            boolean canDraw = !frame.isReleased();
            if (checkBufferReleased && canDraw) {
                canDraw = !frame.getBuffer().isReleased();
                if (!canDraw) {
                    Logging.e("FrameBufferDrawer", "buffer has released: " + frame.getBuffer());
                }
            }
            if (canDraw) {
                frameBuffer.setSize(frameRotatedWidth, frameRotatedHeight);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getFrameBufferId());
                frameDrawer.drawFrame(frame, frameGlDrawer, flipMatrix, 0, 0, frameRotatedWidth, frameRotatedHeight);
                // Rebinding 0 sends the final draw back to the default framebuffer.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            }
            frameGlDrawer.drawRgbFrame(frameBuffer.getTextureId(), transformMatrix, frameRotatedWidth, frameRotatedHeight, renderX, renderY, renderWidth, renderHeight, mirror);
        }
    }

    public void release() {
        frameBuffer.release();
    }
}
