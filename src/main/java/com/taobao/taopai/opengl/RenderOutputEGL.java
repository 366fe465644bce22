/*
 * Wraps one EGLSurface that its DriverEGL owner created, and caches the surface's pixel size. The
 * size is read with eglQuerySurface in the constructor and read again only when onSizeChanged is
 * called, so getWidth and getHeight return cached values. close hands the surface back to the
 * owner for destruction.
 */
package com.taobao.taopai.opengl;

import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import taurus.VideoSdkLog;

/**
 * Represents an EGL surface as the destination for GLES rendering.
 */
public final
class RenderOutputEGL extends RenderOutput
{
    private static final String TAG = "RenderOutputEGL";

    // owner
    private final DriverEGL device;

    private EGLSurface surface;

    private int width;
    private int height;

    public RenderOutputEGL(DriverEGL device, EGLSurface surface)
    {
        super();

        this.device = device;
        this.surface = surface;

        doQuerySurfaceSize();
    }

    /**
     * @internal
     */
    EGLSurface getSurface()
    {
        return surface;
    }

    @Override
    public void close()
    {
        // After destruction the field holds EGL_NO_SURFACE, so getSurface returns that marker. The
        // cached width and height keep their last values.
        device.destroySurface(surface);
        surface = EGL14.EGL_NO_SURFACE;
    }

    @Override
    public int getWidth()
    {
        return width;
    }

    @Override
    public int getHeight()
    {
        return height;
    }

    @Override
    public void onSizeChanged()
    {
        doQuerySurfaceSize();
    }

    private void doQuerySurfaceSize()
    {
        final EGLDisplay display = device.display;
        final EGLSurface surface = this.surface;
        // One array is reused for both queries, so each result is copied out before the next query
        // overwrites it.
        final int[] value = new int[1];
        if (!EGL14.eglQuerySurface(display, surface, EGL14.EGL_WIDTH, value, 0)) {
            // A failed query is logged with the EGL error code, and the method continues.
            VideoSdkLog.e(TAG, "error getting surface width: %d", EGL14.eglGetError());
        }
        this.width = value[0];
        if (!EGL14.eglQuerySurface(display, surface, EGL14.EGL_HEIGHT, value, 0)) {
            VideoSdkLog.e(TAG, "error getting surface height: %d", EGL14.eglGetError());
        }
        this.height = value[0];
    }
}
