/*
 * Feeds TextureView surface-texture events to FrameBundleEglRender, holding the texture size as
 * the viewport.
 */
package taurus;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;

class TextureViewEglRenderer extends FrameBundleEglRender implements VideoRenderer4.TextureListener {
    /**
     * Set from the width and height that the texture events report, always with its origin at 0,0.
     */
    private final Rect textureRect = new Rect();

    public TextureViewEglRenderer(String name) {
        super(name);
    }

    @Override
    public Rect getViewport() {
        return textureRect;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        log("surfaceCreated");
        textureRect.set(0, 0, width, height);
        setSurface(surfaceTexture);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        log("surfaceTextureChanged, width: " + width + ", height: " + height);
        textureRect.set(0, 0, width, height);
        refresh();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        releaseSurface();
        // Returning true tells TextureView that the texture may be released once releaseSurface
        // has run.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }
}
