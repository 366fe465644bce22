/*
 * A Runnable that, when run, binds a pending Surface or SurfaceTexture to a RenderSurface, but
 * only when that RenderSurface has no surface yet. The setters and run are synchronized on this
 * instance, so settings cannot change in the middle of a run. After creating the surface, run
 * makes it current, may clear it to a given color and present that, sets the unpack alignment, and
 * then tells the listener the surface is ready.
 */
package taurus;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Build;
import android.view.Surface;

import org.webrtc.mozi.Logging;

class SurfaceAttacher implements Runnable {

    /**
     * Volatile and package-visible, so other code can read it without taking this object's lock.
     */
    volatile Object surface;
    private boolean detachBeforeCreate;
    private RenderSurface eglCore;
    private RendererListener listener;
    private float[] clearColor;

    public synchronized void setSurface(Object surface) {
        this.surface = surface;
    }

    public synchronized boolean hasSurface() {
        return this.surface != null;
    }

    /**
     * Null or any object other than a Surface or SurfaceTexture counts as invalid. Before Android
     * O a SurfaceTexture cannot report being released, so it is assumed valid.
     */
    public synchronized boolean isSurfaceValid() {
        if (surface instanceof Surface) {
            return ((Surface) surface).isValid();
        } else if (surface instanceof SurfaceTexture) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return !((SurfaceTexture) surface).isReleased();
            } else {
                return true;
            }
        }
        return false;
    }

    public synchronized void setEglCore(RenderSurface eglCore) {
        this.eglCore = eglCore;
    }

    public synchronized void setClearColor(float[] color) {
        this.clearColor = color;
    }

    public synchronized void setListener(RendererListener listener) {
        this.listener = listener;
    }

    /**
     * Not synchronized, unlike the other setters.
     */
    public void setDetachBeforeCreate(boolean detachBeforeCreate) {
        this.detachBeforeCreate = detachBeforeCreate;
    }

    @Override
    public synchronized void run() {
        if (surface != null && eglCore != null) {
            if (!eglCore.hasSurface()) {
                // Optionally detaches the current context first; a failure is only logged, and
                // surface creation still goes ahead.
                if (detachBeforeCreate) {
                    try {
                        eglCore.detachCurrent();
                    } catch (Throwable e) {
                        Logging.d("FrameBundleEglRender", "detach context failed before create surface: " + e.getMessage());
                    }
                }

                if (surface instanceof Surface) {
                    eglCore.createSurface(((Surface) surface));
                } else if (surface instanceof SurfaceTexture) {
                    eglCore.createSurface(((SurfaceTexture) surface));
                } else {
                    // Any object other than a Surface or SurfaceTexture ends the run with an
                    // exception.
                    throw new IllegalStateException("Invalid surface: " + surface);
                }

                eglCore.makeCurrent();

                // The color is applied only when it has exactly four components; clearing and
                // swapping makes that color the first thing shown.
                if (clearColor != null && clearColor.length == 4) {
                    GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    eglCore.swapBuffers();
                }

                // Reset pixel row alignment
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);

                // The listener is called only on the run that actually created a surface.
                if (listener != null) {
                    listener.onFrameReady();
                }
            }
        }
    }

}
