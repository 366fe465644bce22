/*
 * Process-wide single factory that builds a new EglRenderSurface per request, ignoring the name
 * argument; its release does nothing.
 */
package taurus;

import org.webrtc.mozi.EglBase;

public class SharedRenderSurfaceFactory implements RenderSurfaceFactory {

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static SharedRenderSurfaceFactory instance = new SharedRenderSurfaceFactory();

    private SharedRenderSurfaceFactory() {
    }

    public static SharedRenderSurfaceFactory getInstance() {
        return instance;
    }

    @Override
    public RenderSurface createRenderSurface(EglBase.Context context, int[] configAttributes, String name) {
        return new EglRenderSurface(context, configAttributes);
    }

    @Override
    public void release() {

    }
}
