/*
 * Implements MediaSubscriber on top of a session's McsClient. setSession creates and attaches the
 * AudioSubscriber, and bindSession stores the client and builds the stream strategy; subscribe and
 * unsubscribe depend on the latter having run. Every video subscribe is routed by
 * ConfigKeys.hasCommonConfig to the mcu or sfu path, and unsubscribe repeats the same test so a
 * stream goes back to the strategy that took it. Audio calls are forwarded to the AudioSubscriber.
 * onStop stops both strategies and releases audio.
 */
package taurus;

import android.os.SystemClock;

import com.alibaba.android.mozisdk.conf.SubscribeOption;
import com.alibaba.android.mozisdk.mozi.client.subscribe.ForwardMode;
import com.alibaba.android.mozisdk.utils.DDLog;

public class MoziSubscriber extends BaseStreamListener implements MediaSubscriber {

    private static final String TAG = "MoziSubscriber";

    private McsClient conference;

    // strategy for mcu stream
    private SubscribeStrategy2 mcuStrategy;
    // strategy for sfu stream
    private SubscribeStrategy2 sfuStrategy;
    // audio subscription
    private AudioSubscriber audioSubscriber;

    @Override
    public void setSession(McsClient conference) {
        super.setSession(conference);
        // A fresh AudioSubscriber is attached per session, so audio state does not carry over from
        // an earlier session.
        this.audioSubscriber = new AudioSubscriber();
        this.audioSubscriber.attach(conference);
    }

    @Override
    public void bindSession(McsClient conference) {
        super.bindSession(conference);
        this.conference = conference;
        // Both fields hold one shared OwtSubscribeStrategy, so mcu and sfu subscriptions use the
        // same SDK client and subscribe config.
        mcuStrategy =
            sfuStrategy =
                new OwtSubscribeStrategy(this.conference.getSdkClient(),
                    this.conference.getRtcChannel().subscribeConfig);
    }

    @Override
    public StreamObserver createSubscription(final SubscribedStream2 stream,
                                             final SubscribeOption option) {
        final StreamObserver result = new StreamObserver() {
            @Override
            public void onActiveChanged(boolean active) {
                // Detaches itself on the first active-state change, so each observer triggers this
                // teardown at most once.
                stream.removeObserver(this);
                // Unsubscribes only when no other observer still watches the stream, and passes
                // the new active state as the immediately flag.
                if (CollectionHelper.isEmpty(stream.getObservers())) {
                    MoziSubscriber.this.unsubscribe(stream, active);
                }
            }
        };
        stream.addObserver(result);
        // The subscription is started without a callback; the caller learns the result through the
        // returned observer.
        subscribe(stream, option, null);
        return result;
    }

    @Override
    public void subscribe(SubscribedStream2 stream, SubscribeOption option,
        Callback3 callback) {
        if (stream == null) {
            ThreadUtils2.callOnMain(callback,
                CallResult.ofMessages(new String[]{"no stream to subscribe"}));
            return;
        }

        // Overwrites the caller's option object, so simulcast is requested on every subscribe
        // whatever the caller set.
        option.useSimulcast = true;

        // Same test as in unsubscribe; if it gave a different answer between the two calls,
        // teardown would go to the other strategy.
        if (conference != null && ConfigKeys.hasCommonConfig(stream, conference.getUserId())) {
            subscribeMcu(stream, option, callback);
        } else {
            subscribeSfu(stream, option, callback);
        }
    }

    private void subscribeMcu(final SubscribedStream2 stream, SubscribeOption option,
        final Callback3 callback) {
        if (mcuStrategy == null) {
            ThreadUtils2.callOnMain(callback, CallResult.cancel("not connected yet"));
            return;
        }

        DDLog.d(TAG, "will subscribe mcu stream " + stream.getStreamId()
            + " , delay = " + option.bitrate);
        // elapsedRealtime is monotonic, so the logged cost is not skewed by wall-clock changes.
        final long startTime = SystemClock.elapsedRealtime();
        mcuStrategy.subscribe(stream, option, new Callback3() {
            @Override
            public void onSuccess3(Object value) {
                DDLog.d(TAG, TextConcat.concat("did subscribe mcu stream success ", stream.getStreamId(),
                    ", cost = ", String.valueOf(SystemClock.elapsedRealtime() - startTime)));
                ThreadUtils2.callOnMain(callback, value);
            }

            @Override
            public void onFailure(CallResult error) {
                DDLog.b(TAG, TextConcat.concat("did subscribe mcu stream failed ", stream.getStreamId(),
                    ", cost = ", String.valueOf(SystemClock.elapsedRealtime() - startTime)));
                ThreadUtils2.callOnMain(callback, error);
            }
        });
    }

    private void subscribeSfu(final SubscribedStream2 stream, SubscribeOption option,
        final Callback3 callback) {
        if (sfuStrategy == null) {
            ThreadUtils2.callOnMain(callback, CallResult.cancel("not connected yet"));
            return;
        }

        DDLog.d(TAG, "will subscribe sfu stream " + stream.getStreamId()
            + " , delay = " + option.bitrate);
        // The event is created before subscribing and reported only once the subscribe outcome is
        // known.
        final ReportEntry event = StatsReporter.createEventWithCategory(
            conference.getUserId(), "mcs_subscribe_sfu");
        final long startTime = SystemClock.elapsedRealtime();
        sfuStrategy.subscribe(stream, option, new Callback3() {
            @Override
            public void onSuccess3(Object value) {
                DDLog.d(TAG, TextConcat.concat("did subscribe sfu stream success ", stream.getStreamId(),
                    ", cost = ", String.valueOf(SystemClock.elapsedRealtime() - startTime)));
                StatsReporter.reportEntry(event);
                ThreadUtils2.callOnMain(callback, value);
            }

            @Override
            public void onFailure(CallResult error) {
                DDLog.b(TAG, TextConcat.concat("did subscribe sfu stream failed ", stream.getStreamId(),
                    ", cost = ", String.valueOf(SystemClock.elapsedRealtime() - startTime)));
                // A failure is reported only when SessionUtil.isWithinWindow is false for this
                // start time. The caller is still notified in both cases.
                if (!SessionUtil.isWithinWindow(conference, startTime)) {
                    StatsReporter.reportEntryWithList(event, error);
                }
                ThreadUtils2.callOnMain(callback, error);
            }
        });
    }

    @Override
    public void unsubscribe(SubscribedStream2 stream, boolean immediately) {
        // Does nothing until bindSession has created the strategies.
        if (stream == null || mcuStrategy == null || sfuStrategy == null) {
            return;
        }

        DDLog.d(TAG, TextConcat.concat("will unsubscribe " + stream.getStreamId(),
            " , immediately = ", String.valueOf(immediately)));

        if (ConfigKeys.hasCommonConfig(stream, conference.getUserId())) {
            mcuStrategy.unsubscribe(stream, immediately);
        } else {
            sfuStrategy.unsubscribe(stream, immediately);
        }
    }

    @Override
    public void subscribeAudio(Callback3 callback) {
        audioSubscriber.subscribe(callback);
    }

    @Override
    public void stopAudio() {
        audioSubscriber.unsubscribe();
    }

    @Override
    public boolean isAudioActive() {
        return audioSubscriber.isStrategyActive();
    }

    @Override
    public boolean isAudioSubscribed() {
        return audioSubscriber.isSubscribed();
    }

    @Override
    public void setForwardMode(ForwardMode forwardMode) {
        audioSubscriber.setForwardMode(forwardMode);
    }

    @Override
    public ForwardMode getForwardMode() {
        return audioSubscriber.getForwardMode();
    }

    /**
     * Both fields point at the same strategy, so its stop runs twice; OwtSubscribeStrategy.stop
     * has no effect.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mcuStrategy != null) {
            mcuStrategy.stop();
        }
        if (sfuStrategy != null) {
            sfuStrategy.stop();
        }
        audioSubscriber.release();
    }
}
