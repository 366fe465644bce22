/*
 * Stand-in for the media engine's (WebRTC fork) EGL holder, which no registry serves: one EGL
 * context with at most one surface. create() makes an EglBase14 (EGL 1.4 through android.opengl).
 */
package org.webrtc.mozi;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.view.Surface;

public abstract class EglBase {

    /** The EGL context other EglBase instances can share textures with. */
    public interface Context {
        long getNativeEglContext();
    }

    public static final int EGL_RECORDABLE_ANDROID = 0x3142;

    public static final int[] CONFIG_PLAIN = {
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_NONE
    };

    public static final int[] CONFIG_RGBA = {
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_NONE
    };

    public static final int[] CONFIG_PIXEL_BUFFER = {
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
            EGL14.EGL_NONE
    };

    /** A new root context with the plain configuration. */
    public static EglBase create() {
        return new EglBase14(null, CONFIG_PLAIN);
    }

    public static EglBase create(Context sharedContext, int[] configAttributes) {
        return new EglBase14(sharedContext instanceof EglBase14.Context14 ? (EglBase14.Context14) sharedContext : null,
                configAttributes);
    }

    public abstract void createSurface(Surface surface);

    public abstract void createSurface(SurfaceTexture surfaceTexture);

    public abstract void createDummyPbufferSurface();

    public abstract Context getEglBaseContext();

    public abstract boolean hasSurface();

    public abstract int surfaceWidth();

    public abstract int surfaceHeight();

    public abstract void releaseSurface();

    public abstract void release();

    public abstract void makeCurrent();

    public abstract void detachCurrent();

    public abstract void swapBuffers();

    public abstract void swapBuffers(long presentationTimeStampNs);
}
