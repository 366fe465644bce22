/*
 * A root render surface: its own EglBase (sharing textures with the given context) and one
 * render thread per thread name, made on first use of that name. Surfaces built on top of it
 * (Egl14RenderSurface) borrow its threads. release drops the surface, the EGL context and the
 * threads; a second release does nothing.
 */
package taurus;

import android.os.Handler;
import android.os.HandlerThread;

import org.webrtc.mozi.EglBase;

import java.util.HashMap;
import java.util.Map;

public class EglRenderSurface extends AbstractEglSurface {

    private final Map<String, HandlerThread> threads = new HashMap<>();
    private boolean released;

    public EglRenderSurface(EglBase.Context sharedContext, int[] configAttributes) {
        eglBase = EglBase.create(sharedContext, configAttributes);
    }

    @Override
    public synchronized Handler getHandler(String threadName) {
        if (released) {
            return null;
        }
        HandlerThread thread = threads.get(threadName);
        if (thread == null) {
            thread = new HandlerThread(threadName);
            thread.start();
            threads.put(threadName, thread);
        }
        return new Handler(thread.getLooper());
    }

    @Override
    public synchronized void release() {
        if (released) {
            return;
        }
        released = true;
        EglBase eglBase = this.eglBase;
        if (eglBase != null) {
            eglBase.releaseSurface();
            eglBase.release();
        }
        for (HandlerThread thread : threads.values()) {
            thread.quitSafely();
        }
        threads.clear();
    }
}
