/*
 * Manages the conference's audio subscription through one replaceable strategy object and
 * remembers whether audio was requested. attach must run first: it creates an
 * AudioMcuSubscribeStrategy for the client and registers a listener that hands each new remote
 * stream to whichever strategy is current. subscribe, unsubscribe and setAudioEnabled forward to
 * that strategy. setForwardMode swaps in a new strategy, carrying over the audio-enabled flag and
 * re-subscribing if audio was requested. release marks the strategy destroyed and unregisters the
 * listener.
 */
package taurus;

import com.alibaba.android.mozisdk.mozi.client.subscribe.ForwardMode;
import com.alibaba.android.mozisdk.utils.DDLog;

public class AudioSubscriber {

    private static final String TAG = "AudioSubscriber";

    private McsClient conference;
    private SubscribeStrategy strategy;
    private boolean subscribed;

    /**
     * Reads the strategy field at call time, so after setForwardMode replaces it, new remote
     * streams reach the replacement.
     */
    private McsClient.McsClientListener conferenceListener = new McsClientListenerAdapter() {
        @Override
        public void onRemoteStreamAdded(SubscribedStream2 stream) {
            if (strategy != null) {
                strategy.onStreamSet(stream);
            }
        }
    };

    public void attach(McsClient client) {
        conference = client;
        strategy = new AudioMcuSubscribeStrategy(client);
        conference.addListener(conferenceListener);
    }

    public void subscribe(Callback3 callback) {
        DDLog.d(TAG, "subscribe audio");
        // Set before the null check, so if this call is cancelled for lack of a strategy, a later
        // setForwardMode still subscribes the new strategy.
        subscribed = true;
        if (strategy != null) {
            strategy.subscribe(callback);
        } else {
            ThreadUtils2.callOnMain(callback, CallResult.cancel("no active audio subscribe strategy"));
        }
    }

    public void unsubscribe() {
        DDLog.d(TAG, "unsubscribe audio");
        subscribed = false;
        if (strategy != null) {
            strategy.unsubscribe();
        }
    }

    public void setAudioEnabled(boolean enabled) {
        DDLog.d(TAG, "enable audio track " + enabled);
        if (strategy != null) {
            strategy.enableAudio(enabled);
        }
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public boolean isStrategyActive() {
        return strategy != null && strategy.hasRemoteStream();
    }

    public boolean isStrategyEnabled() {
        return strategy != null && strategy.isAudioEnabled();
    }

    public void setForwardMode(ForwardMode newMode) {
        DDLog.d(TAG, "applyForwardMode forwardMode " + newMode);
        if (newMode == null) {
            return;
        }
        // Same mode as the current strategy: keep it and its subscription untouched.
        if (strategy != null && strategy.getForwardMode() == newMode) {
            return;
        }
        if (strategy != null) {
            strategy.unsubscribe();
        }
        // Read from the old strategy after it unsubscribed; with no previous strategy, audio
        // starts enabled.
        boolean enabled = strategy == null || strategy.isAudioEnabled();
        strategy = new AudioMcuSubscribeStrategy(conference);
        if (strategy != null) {
            strategy.enableAudio(enabled);
            if (subscribed) {
                // This re-subscription passes no callback, so its outcome reaches no caller.
                strategy.subscribe((Callback3) null);
            }
        }
    }

    public ForwardMode getForwardMode() {
        return strategy == null ? null : strategy.getForwardMode();
    }

    public void release() {
        if (strategy != null) {
            strategy.markDestroyed();
        }
        // Dereferences conference, so release relies on attach having run.
        conference.removeListener(conferenceListener);
    }
}
