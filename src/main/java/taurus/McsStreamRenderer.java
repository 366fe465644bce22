/*
 * Implements StreamRenderer2 on top of the conference's SDK client. subscribeAndRender turns
 * RenderOptions into a RenderConfig, adds subscription parameters for subscribed remote streams,
 * and asks the client to subscribe and render. The outcome reaches the callback on the main thread.
 * renderStream stops that render for the target (McsRenderImpl.unbindStream passes whether to unload
 * at once).
 */
package taurus;

import com.alibaba.android.mozisdk.conf.SubscribeOption;

import owt.base.ActionCallback;
import owt.base.OwtError;

public class McsStreamRenderer implements StreamRenderer2 {

    private static final int DEFAULT_BITRATE = 500;

    private McsClient conference;

    public McsStreamRenderer(McsClient conference) {
        this.conference = conference;
    }

    @Override
    public void subscribeAndRender(String subscriptionId, McsStream mcsRemoteStream, VideoRenderer videoRenderer, RenderOptions renderOptions, boolean mcu, final Callback3<Boolean> callback) {
        // When any of these is null, the method returns without calling the callback.
        if (mcsRemoteStream == null || videoRenderer == null || videoRenderer.getRenderTarget() == null) {
            return;
        }
        RenderConfig renderConfig = new RenderConfig();
        renderConfig.localScaling = renderOptions.scalingType;
        renderConfig.localPreviewScaling = renderOptions.localScalingType;
        // The fields do not pair by name: fallbackScalingType feeds remoteScaling and
        // screenScalingType feeds remotePreviewScaling.
        renderConfig.remoteScaling = renderOptions.fallbackScalingType;
        renderConfig.remotePreviewScaling = renderOptions.screenScalingType;
        renderConfig.mirrored = renderOptions.mirror;

        if (mcsRemoteStream instanceof SubscribedStream2) {
            SubscribeOption after;
            SubscribeOption option = new SubscribeOption();
            // Audio is disabled for this render subscription; without a renderView, the option
            // keeps its defaults for config, resolution and simulcast.
            option.audioEnabled = false;
            SubscribeSettings renderView = renderOptions.renderView;
            if (renderView != null) {
                option.config = renderView.constraints;
                option.resolution = renderView.resolution;
                option.useSimulcast = renderView.enabled;
            }
            if (!mcu) {
                // The fixed 500 bitrate is set only for non-MCU streams; MCU keeps the option's
                // default.
                option.bitrate = DEFAULT_BITRATE;
            }
            after = option;
            renderConfig.subscriptionParams = SubscribeParamsConverter.buildSubscriptionParams(((SubscribedStream2) mcsRemoteStream).getBaseStream(), after, this.conference.getRtcChannel().subscribeConfig);
        }
        conference.getSdkClient().subscribe(subscriptionId,
                videoRenderer.getRenderTarget(), mcsRemoteStream.getStream(), renderConfig, new ActionCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Boolean) o);
                    }
                    public void handleResult(final Boolean result) {
                        ThreadUtils2.callOnMain(callback, result);
                    }

                    @Override
                    public void onFailure(OwtError owtError) {
                        // A null error still gives a failure result, with the text Unknown Error.
                        ThreadUtils2.callOnMain(callback, CallResult.ofMessages(new String[]{owtError != null ? owtError.errorMessage : "Unknown Error"}));
                    }
                });
    }

    @Override
    public void renderStream(String subscriptionId, VideoRenderer videoRenderer, boolean mirror) {
        if (videoRenderer != null && videoRenderer.getRenderTarget() != null) {
            conference.getSdkClient().unsubscribe(subscriptionId, videoRenderer.getRenderTarget(), mirror);
        }
    }
}
