/*
 * Feeds TextureView surface-texture events to FrameBundleEglRenderV2 and keeps the viewport equal
 * to the texture size.
 */
package taurus;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;

class TextureViewRendererV2 extends FrameBundleEglRenderV2 implements VideoRenderer4.TextureListener {
    /**
     * Viewport rect read by the base class; it is updated in place on every availability or size
     * event.
     */
    private final Rect textureRect = new Rect();

    public TextureViewRendererV2(String name) {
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
        // The surface is released before returning true, which lets the view release the texture.
        releaseSurface();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }
}
