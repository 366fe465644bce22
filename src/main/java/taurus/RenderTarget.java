/*
 * Surface that a stream can be attached to, with or without mirroring, using separate scaling
 * types for remote, local and the two preview cases.
 */
package taurus;

import org.webrtc.mozi.RendererCommon;

import owt.base.api.IStream;

public interface RenderTarget {
    void attachStream(IStream stream);
    void attachStreamMirrored(IStream stream, boolean mirrored);
    void setScalingTypes(RendererCommon.ScalingType remote, RendererCommon.ScalingType local, RendererCommon.ScalingType remotePreview, RendererCommon.ScalingType localPreview);
}
