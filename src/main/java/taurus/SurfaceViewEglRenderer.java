/*
 * Adapts SurfaceHolder callbacks to FrameBundleEglRender, keeping the viewport rect equal to the
 * surface size.
 */
package taurus;

import android.graphics.Rect;
import android.view.SurfaceHolder;

class SurfaceViewEglRenderer extends FrameBundleEglRender implements VideoRenderer4.SurfaceCallback {
    /**
     * Returned by getViewport and updated in place, so the base class always reads the latest
     * size.
     */
    private final Rect surfaceRect = new Rect();

    public SurfaceViewEglRenderer(String name) {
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
        // On a size change the viewport is updated from the new size before refresh is called.
        surfaceRect.set(0, 0, width, height);
        refresh();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        log("surfaceDestroyed");
        // Releases the surface when the holder destroys it.
        releaseSurface();
    }
}
