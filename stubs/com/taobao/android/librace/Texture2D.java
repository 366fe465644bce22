/*
 * Stand-in for the maker's Race media engine: a GL texture of the engine (made and filled with
 * GLES on the thread that owns the GL context).
 */
package com.taobao.android.librace;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import taurus.NativeObject;

public class Texture2D extends NativeObject {

    private int textureId;
    private int width;
    private int height;
    private boolean oes;
    private boolean owned;

    public Texture2D(long engineHandle) {
        this.engineHandle = engineHandle;
    }

    public int getTextureId() {
        return textureId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isOes() {
        return oes;
    }

    /** Points this texture at an existing one (not owned, so not deleted on release). */
    public void setTexture(int id, int width, int height, boolean oes) {
        if (owned) {
            release();
        }
        this.textureId = id;
        this.width = width;
        this.height = height;
        this.oes = oes;
    }

    /** Makes a texture of its own from the bitmap. */
    public void loadBitmap(Bitmap bitmap) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        owned = true;
        oes = false;
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
    }

    /** Replaces the pixels of the texture with the bitmap's. */
    public void updateBitmap(Bitmap bitmap) {
        if (textureId == 0) {
            loadBitmap(bitmap);
            return;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
    }

    @Override
    public void release() {
        if (owned && textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
        textureId = 0;
        owned = false;
        super.release();
    }
}
