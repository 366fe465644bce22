/*
 * Plain rendering settings: scaling types for local, remote and both previews, subscription
 * parameters and a mirror flag, all public and null or false until set.
 */
package taurus;

import org.webrtc.mozi.RendererCommon;

import owt.conference.api.SubscriptionParams;

public class RenderConfig {
    public RendererCommon.ScalingType localScaling;
    public RendererCommon.ScalingType remoteScaling;
    public RendererCommon.ScalingType localPreviewScaling;
    public RendererCommon.ScalingType remotePreviewScaling;
    public SubscriptionParams subscriptionParams;
    public boolean mirrored;
}
