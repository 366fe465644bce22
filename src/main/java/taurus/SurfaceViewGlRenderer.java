/*
 * Bridges SurfaceHolder callbacks to FrameBundleEglRenderV2, with the same viewport tracking as
 * the EGL variant.
 */
package taurus;

import android.graphics.Rect;
import android.view.SurfaceHolder;

class SurfaceViewGlRenderer extends FrameBundleEglRenderV2 implements VideoRenderer4.SurfaceCallback {
    /**
     * Viewport returned to the base class; it holds the surface frame and is updated from every
     * size change.
     */
    private final Rect surfaceRect = new Rect();

    public SurfaceViewGlRenderer(String name) {
        super(name);
    }

    @Override
    protected Rect getViewport() {
        return surfaceRect;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        log("surfaceCreated");
        surfaceRect.set(surfaceHolder.getSurfaceFrame());
        setSurface(surfaceHolder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        log("surfaceChanged, format: " + format + ", width: " + width + ", height: " + height);
        // The size is reset to the origin before refresh so the next draw uses the new dimensions.
        surfaceRect.set(0, 0, width, height);
        refresh();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        log("surfaceDestroyed");
        releaseSurface();
    }
}
