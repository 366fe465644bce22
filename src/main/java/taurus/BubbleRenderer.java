/*
 * Plain stand-in for the renderer that draws a short video into a chat-bubble shape (a GL renderer,
 * not rebuilt here): it keeps the bubble settings it is given and creates the external texture that
 * the video frames are written to; it draws nothing itself.
 */
package taurus;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

public class BubbleRenderer {
    private final boolean mirrored;
    private int mode;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int triangleOffsetY;
    private int viewWidth;
    private int viewHeight;
    private int textureId;

    public BubbleRenderer(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setDisplayRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void setTriangleOffsetY(int offsetY) {
        this.triangleOffsetY = offsetY;
    }

    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    /**
     * Creates an external (OES) texture on the current GL context and returns its name.
     */
    public int createTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textureId;
    }
}
