/*
 * Subscribes one remote stream through the SDK client. It builds SubscriptionParams with
 * SubscribeParamsConverter and the configured selector, marks the stream started, then on the
 * client's result either attaches the received source and marks it active, or marks it inactive
 * and wraps the error. The caller's callback is dispatched to the main thread in both cases.
 * unsubscribe marks the stream stopped, disables it on the client, and clears its source.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.SubscribeOption;

import owt.base.ActionCallback;
import owt.base.OwtError;
import owt.conference.api.SubscriptionParams;

/* package */  class OwtSubscribeStrategy implements SubscribeStrategy2 {

    private static final String TAG = "OwtScheduledSubscriber";

    private ExtendedClient client;
    private SubscribeConfig resolutionSelector;

    public OwtSubscribeStrategy(ExtendedClient client, SubscribeConfig selector) {
        this.client = client;
        this.resolutionSelector = selector;
    }

    @Override
    public void subscribe(final SubscribedStream2 stream, final SubscribeOption option,
        final Callback3 callback3) {
        RemoteStreamApi source = stream.getBaseStream();
        final SubscriptionParams params = SubscribeParamsConverter.buildSubscriptionParams(
            source, option, resolutionSelector);
        // Marked started before the asynchronous call, so observers see the attempt even if it
        // later fails.
        stream.notifyStarted();
        client.subscribe(TAG, source, params, new ActionCallback<VideoSender>() {
            @Override
            public void onSuccess(VideoSender result) {
                onSubscribed(result);
            }

            public void onSubscribed(VideoSender result) {
                // The params are stored with the source, so the stream keeps the settings it was
                // subscribed with.
                stream.setSource(result, params);
                stream.notifyActive(true);
                ThreadUtils2.callOnMain(callback3, result);
            }

            @Override
            public void onFailure(OwtError error) {
                stream.notifyActive(false);
                // The SDK error's code and message are copied into a CallResult, so callers see
                // one error type.
                ThreadUtils2.callOnMain(callback3, CallResult.of(error.errorCode, error.errorMessage));
            }
        });
    }

    @Override
    public void unsubscribe(SubscribedStream2 stream, boolean immediately) {
        stream.notifyStopped();
        client.setStreamEnabled(TAG, stream.getBaseStream(), immediately);
        // Clearing the source last means the client call still gets the stream while it is
        // attached.
        stream.setSource(null, null);
    }

    @Override
    public void stop() {
        // do nothing
    }
}
