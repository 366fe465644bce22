/*
 * Stands in for a renderer that runs in the remote process. The RemoteRenderer is fetched from the
 * remote client by stream id on first need and cached. initialize opens a render session, whose
 * returned description also serves as toString. Surface, size and margin calls are forwarded.
 * Stream attachment, scaling, transforms, surface factories and observer options are refused with
 * OwtCheck, since those are routed through the client's bind path. releaseSurface and stop only
 * act once a renderer exists.
 */
package taurus;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Surface;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.RendererCommon;

import owt.base.api.IStream;
import owt.base.ipc.IPCWrapperInterface;
import owt.base.utils.OwtCheck;
import owt.base.utils.StringUtils;
import owt.conference.ipc.interfaces.OwtClientRemote;

public class RemoteVideoRenderProxy implements IPCWrapperInterface, VideoRenderer2 {
    private String description;
    private RemoteRenderer renderer;
    private String streamId;
    private final OwtClientRemote remoteClient;

    @Override
    public Object getWrappedObject() {
        return getRenderer();
    }

    public RemoteVideoRenderProxy(String streamId, OwtClientRemote remoteClient) {
        this.streamId = streamId;
        this.remoteClient = remoteClient;
    }

    /**
     * Obtained from the remote client (a(String)) with this proxy's stream id; later calls reuse the same
     * instance.
     */
    private RemoteRenderer getOrCreateRenderer() {
        if (renderer == null) {
            renderer = remoteClient.a(streamId);
        }
        return renderer;
    }

    @Override
    public void initialize(EglBase.Context context, VideoRendererEvents events, int[] configAttributes, RendererCommon.GlDrawer drawer) {
        // The EGL context and drawer are not forwarded; only the events and config attributes
        // reach the remote renderer.
        description = getOrCreateRenderer().createRenderSession(events, configAttributes);
    }

    @Override
    public void stop() {
        // Unlike the forwarding setters, releaseSurface and stop never create the renderer, so they
        // do nothing before the first forwarding call.
        if (renderer != null)
            renderer.stop();
    }

    @Override
    public void setSurfaceFactory(RenderSurfaceFactory factory) {
        // check(false, ...) marks these entry points as unsupported in this proxy.
        OwtCheck.check(false, "setEglPool not support in remoteRender");
    }

    @Override
    public void setObserver(RenderConfig2 options) {
        OwtCheck.check(false, "setRenderOptions not support in remoteRender");
    }

    @Override
    public void setFrameSize(int width, int height) {
       getOrCreateRenderer().setFrameSize(width, height);
    }

    @Override
    public void updateRenderTransform(RectF renderRectangle, Matrix matrix) {
        OwtCheck.check(false, "setTransformMatrix not support on multi process yet");
    }

    @Override
    public void setRenderMarginRect(Rect marginRect) {
        getOrCreateRenderer().setRenderMarginRect(marginRect);
    }

    @Override
    public void setScalingTypes(RendererCommon.ScalingType scalingType, RendererCommon.ScalingType mirroredScalingType, RendererCommon.ScalingType playScalingType, RendererCommon.ScalingType capture) {
        OwtCheck.check(false, "setScalingType should not be called. OwtClient#bind should invoke remoteRender#setScalingType");
    }

    @Override
    public void attachStreamMirrored(IStream stream, boolean isMirrored) {
        OwtCheck.check(false, "attach should not be called. OwtClient#bind should invoke remoteRender#attach");
    }

    @Override
    public void attachStream(IStream stream) {
        OwtCheck.check(false, "detach should not be called. OwtClient#bind should invoke remoteRender#detach");
    }

    @Override
    public void setSurface(Surface surface, int mode) {
        getOrCreateRenderer().setSurface(surface, mode);
    }

    @Override
    public void setDisplaySize(int width, int height) {
        getOrCreateRenderer().setDisplaySize(width, height);
    }

    @Override
    public void releaseSurface() {
        if (renderer != null)
            renderer.releaseSurface();
    }

    @Override
    public String toString() {
        // Until initialize stores a non-empty description, this falls back to a class label with
        // the hex identity hash.
        return StringUtils.isEmpty(description) ? "RemoteVideoEglRenderProxy@" + Integer.toHexString(this.hashCode()) : description;
    }

    /**
     * getWrappedObject calls this too, so unwrapping creates the remote renderer if it does not
     * exist yet.
     */
    public VideoRenderer2 getRenderer(){
        return getOrCreateRenderer();
    }

    @Override
    public void setListener(TextureControl listener) {

    }
}
