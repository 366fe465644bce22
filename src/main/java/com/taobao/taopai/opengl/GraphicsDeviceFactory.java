/*
 * Builder that gathers EGL settings and produces a GraphicsDevice. The setters only record values
 * and return the factory for chaining. newInstance turns the recorded values into an EGL display,
 * a DriverEGL and a device, and each call creates a new driver, a new device and new threads.
 * getDefault2DConfigChooser builds a fresh chooser that can be passed to setConfigChooser.
 */
package com.taobao.taopai.opengl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;

import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.Trackers;

import androidx.core.util.Consumer;

public
class GraphicsDeviceFactory
{
    /**
     * Defaults to 1, meaning a single primary queue; it is passed to DriverEGL, which reports the
     * queue count back to GraphicsDevice.
     */
    private int commandQueueCount;
    /**
     * Passed to DriverEGL; GraphicsDevice names its threads from the driver's instance name plus
     * the queue index.
     */
    private String instanceName;
    private EGLDisplay display;
    private int defaultSurfaceWidth;
    private int defaultSurfaceHeight;
    private EGLConfig config;
    private EGLConfigChooser configChooser;
    /**
     * Defaults to the shared Trackers.TRACKER unless setTracker replaces it.
     */
    private Tracker tracker;

    /**
     * Passed to GraphicsDevice, which calls it on queue 0's thread once primary initialization
     * finishes.
     */
    private Consumer<GraphicsDevice> deviceInitializedCallback;

    public GraphicsDeviceFactory()
    {
        this.commandQueueCount = 1;
        this.instanceName = "DefaultCommandQueue";
        this.defaultSurfaceWidth = 1;
        this.defaultSurfaceHeight = 1;
        this.tracker = Trackers.TRACKER;
    }

    public GraphicsDeviceFactory setCommandQueueCount(int value)
    {
        this.commandQueueCount = value;
        return this;
    }

    public GraphicsDeviceFactory setInstanceName(String value)
    {
        this.instanceName = value;
        return this;
    }

    public GraphicsDeviceFactory setDisplay(EGLDisplay value)
    {
        this.display = value;
        return this;
    }

    public GraphicsDeviceFactory setDefaultSurfaceSize(int width, int height)
    {
        this.defaultSurfaceWidth = width;
        this.defaultSurfaceHeight = height;
        return this;
    }

    public GraphicsDeviceFactory setConfig(EGLConfig config)
    {
        this.config = config;
        return this;
    }

    public GraphicsDeviceFactory setConfigChooser(EGLConfigChooser value)
    {
        this.configChooser = value;
        return this;
    }

    public GraphicsDeviceFactory setTracker(Tracker value)
    {
        this.tracker = value;
        return this;
    }

    public GraphicsDeviceFactory setDeviceInitializedCallback(Consumer<GraphicsDevice> value)
    {
        this.deviceInitializedCallback = value;
        return this;
    }

    public GraphicsDevice newInstance()
    {
        EGLDisplay display = this.display;

        // When no display was set, the default display is obtained and initialized. The version
        // numbers written into the two arrays are discarded.
        if (display == null) {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            EGL14.eglInitialize(display, new int[1], 0, new int[1], 0);
        }

        DriverEGL driver = new DriverEGL(display, commandQueueCount, instanceName, tracker);

        // An explicit EGLConfig takes precedence over the chooser. If neither was set, null
        // reaches driver.initialize for queue 0.
        Object config = this.config != null ? this.config : this.configChooser;

        return new GraphicsDevice(driver, config, deviceInitializedCallback);
    }

    /**
     * Simple EGL configuration chooser for 2D rendering.
     */
    public static EGLConfigChooser getDefault2DConfigChooser()
    {
        // A new chooser is built on every call, so callers can change the returned object without
        // affecting other devices.
        return new EGLConfigChooser()
            // at least 8 bits per color channel, depth and stencil optional
            .least(EGL14.EGL_RED_SIZE, 8, 0)
            .least(EGL14.EGL_GREEN_SIZE, 8, 0)
            .least(EGL14.EGL_BLUE_SIZE, 8, 0)
            .least(EGL14.EGL_ALPHA_SIZE, 8, 0)
            .least(EGL14.EGL_STENCIL_SIZE, 0, 0)
            .least(EGL14.EGL_DEPTH_SIZE, 0, 0)
            // surface types, renderable types and conformance
            .preferBitmask(EGL14.EGL_SURFACE_TYPE, 5, 0)
            .preferBitmask(EGL14.EGL_SURFACE_TYPE, 4, 0)
            .preferBitmask(EGL14.EGL_RENDERABLE_TYPE, 68, 0)
            .preferBitmask(EGL14.EGL_RENDERABLE_TYPE, 4, 0)
            .preferBitmask(EGL14.EGL_CONFORMANT, 4, 0)
            .preferBitmask(EGL14.EGL_CONFORMANT, 64, 0)
            .prefer(12610, 1, 0)
            .prefer(12334, 1, 0)
            .prefer(EGL14.EGL_CONFIG_CAVEAT, EGL14.EGL_NONE, 0)
            .prefer(EGL14.EGL_CONFIG_CAVEAT, EGL14.EGL_SLOW_CONFIG, 0)
            // limits
            .smaller(EGL14.EGL_BUFFER_SIZE)
            .smaller(EGL14.EGL_SAMPLE_BUFFERS)
            .smaller(EGL14.EGL_SAMPLES)
            .smaller(EGL14.EGL_CONFIG_ID)
            ;
    }
}
