/*
 * Declares what a session-level subscriber offers: per-stream subscribe and unsubscribe,
 * observer-driven subscriptions, and a separate audio path with its forward mode.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.SubscribeOption;
import com.alibaba.android.mozisdk.mozi.client.subscribe.ForwardMode;

public interface MediaSubscriber {

    /**
     * The returned observer is attached to the stream; in MoziSubscriber it triggers the
     * unsubscribe.
     */
    StreamObserver createSubscription(final SubscribedStream2 stream,
                                      final SubscribeOption option);

    void setForwardMode(ForwardMode forwardMode);

    void subscribe(SubscribedStream2 stream, SubscribeOption option, Callback3 callback);

    void unsubscribe(SubscribedStream2 stream, boolean immediately);

    void subscribeAudio(Callback3 callback);

    void stopAudio();

    boolean isAudioActive();

    boolean isAudioSubscribed();

    ForwardMode getForwardMode();
}
