/*
 * Builds a video renderer for a tag: an EGL renderer set up with the surface factory and a render
 * config derived from the session, paired with a render view based on either SurfaceView or
 * TextureView. The returned object is the view itself, wired to the renderer by
 * VideoRenderViewDelegate.create, with its enabled flag taken from the session config.
 */
package taurus;

import android.content.Context;

import owt.base.OwtSessionConfig;
import owt.base.utils.FeatureUtil;
import owt.conference.egl.view.VideoRenderSurfaceView;
import owt.conference.egl.view.VideoRenderTextureView;

public class EglRenderFactory implements RendererFactory {
    private final OwtSessionConfig sessionConfig;

    public EglRenderFactory(OwtSessionConfig config) {
        this.sessionConfig = config;
    }

    @Override
    public VideoRenderer createRenderer(String tag, Context ctx, RenderSurfaceFactory factory, boolean useSurfaceView, VideoRenderer.RenderListener listener) {
        VideoRenderer2 render = new EglVideoRenderer("OwtEglRender(" + tag + ")");
        render.setSurfaceFactory(factory);
        render.setObserver(RenderConfig2.fromConfig(sessionConfig));
        VideoRenderViewDelegate.RenderView view = useSurfaceView ? new VideoRenderSurfaceView(ctx) : new VideoRenderTextureView(ctx);
        return VideoRenderViewDelegate.create(tag, view, render, listener,
                FeatureUtil.enableBundleRefactor(sessionConfig));
    }
}
