/*
 * Renders conference streams into a VideoRenderer. subscribeAndRender sets up a subscription and
 * the first render, and renderStream updates the target and mirroring of an existing one.
 */
package taurus;

import org.webrtc.mozi.RendererCommon;

public interface StreamRenderer2 {

    class RenderOptions {
        public SubscribeSettings renderView;
        public boolean mirror;
        public RendererCommon.ScalingType scalingType;
        public RendererCommon.ScalingType fallbackScalingType;
        public RendererCommon.ScalingType localScalingType;
        public RendererCommon.ScalingType screenScalingType;
    }
    void subscribeAndRender(String subscriptionId, McsStream mcsRemoteStream, VideoRenderer videoRenderer, RenderOptions renderOptions, boolean mcu, Callback3<Boolean> callback);

    void renderStream(String subscriptionId, VideoRenderer videoRenderer, boolean mirror);
}
