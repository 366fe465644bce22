/*
 * Wraps an existing render surface whose EglBase is an EglBase14, building a second EglBase14 from
 * it for its own surface while borrowing the wrapped surface's handlers. On release it drops only
 * its own surface, then notifies the optional listener, which receives this instance.
 */
package taurus;

import android.os.Handler;

import org.webrtc.mozi.EglBase14;

public class Egl14RenderSurface extends AbstractEglSurface {

    private RenderSurface renderSurface;
    private ReleaseListener releaseListener;

    public Egl14RenderSurface(RenderSurface renderSurface) {
        this.renderSurface = renderSurface;
        // Any other EglBase type, or null, fails instanceof and throws IllegalArgumentException.
        if (renderSurface.getEglBase() instanceof EglBase14) {
            eglBase = new EglBase14((EglBase14) this.renderSurface.getEglBase());
        } else {
            throw new IllegalArgumentException("eglResource should have an EglBase14");
        }
    }

    interface ReleaseListener {
        void onReleased(Egl14RenderSurface eglRenderSurface);
    }

    public void setReleaseListener(ReleaseListener releaseListener) {
        this.releaseListener = releaseListener;
    }

    @Override
    public void release() {
        releaseSurface();
        ReleaseListener releaseListener = this.releaseListener;
        if (releaseListener != null) {
            releaseListener.onReleased(this);
        }
    }

    @Override
    public Handler getHandler(String threadName) {
        return renderSurface.getHandler(threadName);
    }
}
