/*
 * Contract for an EGL-backed drawing target: create a surface from a Surface or SurfaceTexture,
 * make it current, swap buffers and release it, plus access to its EglBase and a handler looked up
 * by thread name.
 */
package taurus;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

import org.webrtc.mozi.EglBase;

public interface RenderSurface {
    int NONE = 0;

    void createSurface(Surface surface);

    void createSurface(SurfaceTexture surfaceTexture);

    boolean hasSurface();

    int getSurfaceWidth();

    int getSurfaceHeight();

    void releaseSurface();

    void makeCurrent();

    void detachCurrent();

    void swapBuffers();

    void swapBuffersWithTime(long presentationTimeStamp);

    void release();

    Handler getHandler(String threadName);

    EglBase getEglBase();
}
