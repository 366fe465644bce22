/*
 * EGL driver of the video SDK's render engine (outside code, written from its callers): each command
 * queue gets its own EGL context (sharing the first queue's objects) made current on its thread over a
 * 1x1 pbuffer; window surfaces are created on the display for drawing to the screen.
 */
package com.taobao.taopai.opengl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import com.taobao.taopai.tracking.Tracker;

public class DriverEGL implements Driver {
    private static final int EGL_OPENGL_ES3_BIT = 0x40;

    final EGLDisplay display;
    private final int queueCount;
    private final String instanceName;
    private final Tracker tracker;
    private final EGLContext[] contexts;
    private final EGLSurface[] surfaces;
    private volatile EGLConfig config;

    public DriverEGL(EGLDisplay display, int queueCount, String instanceName, Tracker tracker) {
        this.display = display;
        this.queueCount = queueCount;
        this.instanceName = instanceName;
        this.tracker = tracker;
        this.contexts = new EGLContext[queueCount];
        this.surfaces = new EGLSurface[queueCount];
    }

    @Override
    public int getGraphicsQueueCount() {
        return queueCount;
    }

    @Override
    public String getInstanceName() {
        return instanceName;
    }

    /**
     * The first queue picks the config (an EGLConfig as given, else from the chooser, else the
     * default 2D chooser); the others reuse it. An ES 3 context is tried before an ES 2 one.
     */
    @Override
    public int initialize(int index, Object config) throws Exception {
        if (this.config == null) {
            EGLConfig chosen;
            if (config instanceof EGLConfig) {
                chosen = (EGLConfig) config;
            } else {
                EGLConfigChooser chooser = config instanceof EGLConfigChooser
                        ? (EGLConfigChooser) config : GraphicsDeviceFactory.getDefault2DConfigChooser();
                chosen = chooser.choose(display);
            }
            if (chosen == null) {
                throw fail("no EGL config");
            }
            this.config = chosen;
        }
        EGLContext share = index == 0 || contexts[0] == null ? EGL14.EGL_NO_CONTEXT : contexts[0];
        int version = 3;
        EGLContext context = EGL14.EGL_NO_CONTEXT;
        if ((EGLConfigChooser.get(display, this.config, EGL14.EGL_RENDERABLE_TYPE) & EGL_OPENGL_ES3_BIT) != 0) {
            context = EGL14.eglCreateContext(display, this.config, share,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE}, 0);
        }
        if (context == null || context == EGL14.EGL_NO_CONTEXT) {
            version = 2;
            context = EGL14.eglCreateContext(display, this.config, share,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        }
        if (context == null || context == EGL14.EGL_NO_CONTEXT) {
            throw fail("eglCreateContext");
        }
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, this.config,
                new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroyContext(display, context);
            throw fail("eglCreatePbufferSurface");
        }
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
            throw fail("eglMakeCurrent");
        }
        contexts[index] = context;
        surfaces[index] = surface;
        return version;
    }

    @Override
    public void release(int index) {
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        if (surfaces[index] != null) {
            EGL14.eglDestroySurface(display, surfaces[index]);
            surfaces[index] = null;
        }
        if (contexts[index] != null) {
            EGL14.eglDestroyContext(display, contexts[index]);
            contexts[index] = null;
        }
    }

    @Override
    public RenderOutput createWindowRenderOutput(Object window) {
        EGLSurface surface = EGL14.eglCreateWindowSurface(display, config, window, new int[]{EGL14.EGL_NONE}, 0);
        if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
            tracker.sendError(fail("eglCreateWindowSurface"));
            return null;
        }
        return new RenderOutputEGL(this, surface);
    }

    void destroySurface(EGLSurface surface) {
        if (surface != null && surface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(display, surface);
        }
    }

    private IllegalStateException fail(String what) {
        return new IllegalStateException(what + " failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
    }
}
