/*
 * Forwards render-surface calls to an EglBase that subclasses assign to eglBase. While that field
 * is null, each call does nothing or returns zero or false. Subclasses still supply release and
 * getHandler.
 */
package taurus;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import org.webrtc.mozi.EglBase;

public abstract class AbstractEglSurface implements RenderSurface {

    /**
     * Set by subclasses; may be null, which every method here tolerates.
     */
    protected EglBase eglBase;

    @Override
    public void createSurface(Surface surface) {
        // Reading the field once into a local means the null check and the call see the same
        // object even if the field changes in between; every method here follows this pattern.
        EglBase eglBase = this.eglBase;
        if (eglBase != null) {
            eglBase.createSurface(surface);
        }
    }

    @Override
    public void createSurface(SurfaceTexture surfaceTexture) {
        EglBase eglBase = this.eglBase;
        if (eglBase != null) {
            eglBase.createSurface(surfaceTexture);
        }
    }

    @Override
    public boolean hasSurface() {
        EglBase eglBase = this.eglBase;
        return eglBase != null && eglBase.hasSurface();
    }

    @Override
    public int getSurfaceWidth() {
        EglBase eglBase = this.eglBase;
        // Zero when no EglBase exists.
        return eglBase == null ? 0 : eglBase.surfaceWidth();
    }

    @Override
    public int getSurfaceHeight() {
        EglBase eglBase = this.eglBase;
        return eglBase == null ? 0 : eglBase.surfaceHeight();
    }

    @Override
    public void releaseSurface() {
        EglBase eglBase = this.eglBase;
        if (eglBase != null) {
            eglBase.releaseSurface();
        }
    }

    @Override
    public void makeCurrent() {
        EglBase eglBase = this.eglBase;
        if (eglBase != null) {
            eglBase.makeCurrent();
        }
    }

    @Override
    public void detachCurrent() {
        EglBase eglBase = this.eglBase;
        if (eglBase != null) {
            eglBase.detachCurrent();
        }
    }

    @Override
    public void swapBuffers() {
        EglBase eglBase = this.eglBase;
        if (eglBase != null) {
            eglBase.swapBuffers();
        }
    }

    @Override
    public void swapBuffersWithTime(long presentationTimeStamp) {
        EglBase eglBase = this.eglBase;
        if (eglBase != null) {
            // Same as swapBuffers but passes the presentation time stamp through to EglBase.
            eglBase.swapBuffers(presentationTimeStamp);
        }
    }

    @Override
    public EglBase getEglBase() {
        return eglBase;
    }
}
