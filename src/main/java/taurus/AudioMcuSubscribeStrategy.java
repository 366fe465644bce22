/*
 * Subscribes to the conference's mixed MCU audio stream, audio only, and handles its failures.
 * subscribe picks the audio layers, records a stats event and calls the service; success and
 * failure are both reported back on the main thread. The subscribing flag, set by subscribe and
 * cleared by unsubscribe, and destroyedAtMs, set by markDestroyed, decide whether a late failure
 * still reaches the caller.
 */
package taurus;

import android.os.SystemClock;

import com.alibaba.android.mozisdk.conf.McsCodeAndroid;
import com.alibaba.android.mozisdk.conf.SubscribeOption;
import com.alibaba.android.mozisdk.mozi.client.subscribe.ForwardMode;
import com.alibaba.android.mozisdk.utils.DDLog;

import org.webrtc.mozi.McsEvent;

public class AudioMcuSubscribeStrategy extends SubscribeStrategy {

    private static final String tag = "AudioSubscribeMCUStrategy";
    private static final long SUBSCRIBE_TIMEOUT_MS = 5000;
    private static final int DEFAULT_MCU_AUDIO_ID = 40000;
    private McsClient conference;
    private boolean audioEnabled = true;
    private boolean subscribing;
    private long destroyedAtMs;

    public AudioMcuSubscribeStrategy(McsClient conference) {
        super(ForwardMode.MCU);
        this.conference = conference;
    }

    @Override
    public void subscribe(final Callback3 callback) {
        DDLog.d(tag, "subscribe mcu audio");
        if (isDestroyed()) {
            // A strategy that is already destroyed fails at once instead of starting a
            // subscription.
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages(new String[]{"client destroyed already"}));
            return;
        }
        subscribing = true;
        SubscribeOption option = new SubscribeOption();
        option.audioEnabled = true;
        option.videoEnabled = false;
        if (conference.getSdkClient() != null && conference.getSdkClient().useDefaultMcuAudio()) {
            // The SDK can ask for one fixed layer; otherwise the layers come from the connection
            // config.
            option.layers = new int[]{DEFAULT_MCU_AUDIO_ID};
        } else {
            option.layers = conference.getConnectionConfig().mcuAudioLayers;
        }

        final ReportEntry report = StatsReporter.createEventWithCategory(conference.getUserId(),
                "mcs_subscribe_mcu");
        final long startMs = SystemClock.elapsedRealtime();

        conference.getServiceName().subscribe(conference.getLocalStream(), option, new Callback3() {
            @Override
            public void onSuccess3(Object o) {
                DDLog.d(tag, "subscribe mcu success");
                StatsReporter.reportEntry(report);
                ThreadUtils2.callOnMain(callback, (Object) null);
            }

            @Override
            public void onFailure(CallResult callResult) {
                if (!shouldReportFailure(callResult, startMs)) {
                    // A filtered failure ends here, with no stats, no event and no callback, so
                    // the caller never hears back.
                    return;
                }
                StatsReporter.reportEntryWithList(report, callResult);
                McsEvent mcsEvent = new McsEvent("stream",
                        McsEvent.McsEventLevel.kMcsEventError.getCode(),
                        McsCodeAndroid.kMcsStreamSubscribeMcuFailed.getCode(),
                        McsCodeAndroid.kMcsStreamSubscribeMcuFailed.getMsg(),
                        CallResult.toText(callResult)
                );
                conference.onEvent(mcsEvent);
                DDLog.d(tag, "subscribe mcu failed " + CallResult.toText(callResult));
                ThreadUtils2.callOnMain(callback, callResult);
            }
        });
    }

    private boolean shouldReportFailure(CallResult callResult, long startMs) {
        // subscribing is only cleared by unsubscribe, so a failure that arrives after unsubscribe
        // is dropped, as is a null result.
        if (!subscribing || callResult == null) {
            return false;
        }

        if (!isDestroyed()) {
            return true;
        }

        // After destruction, a failure counts only if the attempt had already run at least 5000 ms
        // when destroyed. Started at 1000 and destroyed at 4000 gives 3000, so it is dropped;
        // destroyed at 7000 gives 6000, so it is reported.
        return (destroyedAtMs - startMs) >= SUBSCRIBE_TIMEOUT_MS;
    }

    @Override
    public void unsubscribe() {
        DDLog.d(tag, "unsubscribe mcu audio");
        // Cleared before unsubscribing, so a failure still on its way from an earlier subscribe is
        // suppressed.
        subscribing = false;
        SubscribedStream2 mixedStream = conference.getLocalStream();
        if (mixedStream == null) {
            return;
        }
        conference.getServiceName().unsubscribe(mixedStream, true);
    }

    @Override
    public void enableAudio(boolean enabled) {
        DDLog.d(tag, "enable mcu audio track " + enabled);
        audioEnabled = enabled;
        SubscribedStream2 mixedStream = conference.getLocalStream();
        if (mixedStream != null) {
            mixedStream.setAudioEnabled(enabled);
        }
    }

    @Override
    public boolean isAudioEnabled() {
        // Returns the stored wish, which may differ from the stream's own state if it was set
        // before the stream existed.
        return audioEnabled;
    }

    @Override
    public boolean hasRemoteStream() {
        SubscribedStream2 mixedStream = conference.getLocalStream();
        // A mixed stream without a media source does not count as received.
        return mixedStream != null && mixedStream.getMediaSource() != null;
    }

    @Override
    public void markDestroyed() {
        super.markDestroyed();
        destroyedAtMs = SystemClock.elapsedRealtime();
    }
}
