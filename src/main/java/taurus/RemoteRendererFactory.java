/*
 * Creates view renderers whose drawing happens remotely. Each call builds a SurfaceView- or
 * TextureView-backed render view for the Context. It pairs that view, through
 * VideoRenderViewDelegate, with a new RemoteVideoRenderProxy bound to the same stream id and
 * remote client.
 */
package taurus;

import android.content.Context;

import owt.base.OwtSessionConfig;
import owt.conference.egl.view.VideoRenderSurfaceView;
import owt.conference.egl.view.VideoRenderTextureView;
import owt.conference.ipc.interfaces.OwtClientRemote;

public class RemoteRendererFactory implements RendererFactory {

    private final OwtClientRemote remoteClient;
    private final OwtSessionConfig sessionConfig;

    public RemoteRendererFactory(OwtClientRemote remoteClient, OwtSessionConfig sessionConfig) {
        this.remoteClient = remoteClient;
        this.sessionConfig = sessionConfig;
    }

    @Override
    public VideoRenderer createRenderer(String streamId, Context context, RenderSurfaceFactory factory, boolean useSurfaceView, VideoRenderer.RenderListener listener) {
        // The view type depends only on useSurfaceView, and every call builds a fresh view and a
        // fresh proxy for the stream id.
        return VideoRenderViewDelegate.create(streamId,
                (VideoRenderViewDelegate.RenderView) (useSurfaceView ? new VideoRenderSurfaceView(context) : new VideoRenderTextureView(context)),
                new RemoteVideoRenderProxy(streamId, remoteClient),listener, false);
    }
}
