/*
 * Creates render surfaces from an EGL context and config attributes; release frees the factory
 * itself.
 */
package taurus;

import org.webrtc.mozi.EglBase;

public interface RenderSurfaceFactory {
    RenderSurface createRenderSurface(EglBase.Context context, int[] configAttributes, String name);

    void release();
}
