/*
 * How an EGL video renderer treats its surface: keep showing the last frame instead of clearing
 * (no blink when a gallery tile is rebound), clear the surface when it is set up, and detach the
 * EGL context before a new surface is created. fromConfig reads the session's gray switches.
 */
package taurus;

import owt.base.OwtSessionConfig;

public class RenderConfig2 {
    public static final RenderConfig2 DEFAULT = new RenderConfig2(false, true, false);

    public final boolean keepLastFrame;
    public final boolean clearOnInit;
    public final boolean detachBeforeCreate;

    public RenderConfig2(boolean keepLastFrame, boolean clearOnInit, boolean detachBeforeCreate) {
        this.keepLastFrame = keepLastFrame;
        this.clearOnInit = clearOnInit;
        this.detachBeforeCreate = detachBeforeCreate;
    }

    /** DEFAULT when there is no session config. */
    public static RenderConfig2 fromConfig(OwtSessionConfig config) {
        if (config == null) {
            return DEFAULT;
        }
        boolean keepLastFrame = config.getProperty(OwtSessionConfig.GrayKey.OPT_GALLERY_BUNDLE_RENDER_BLINK);
        return new RenderConfig2(keepLastFrame, !keepLastFrame,
                config.getProperty(OwtSessionConfig.GrayKey.OPT_EGL_RENDER_LIFECYCLE));
    }
}
