/*
 * Publishes local media streams and manages the server-side mix rule that applies to the published
 * stream. attach stores the session, a state tracker and the media client, and registers this
 * service as a publish listener. A successful publish resolves the server stream id, stores it in
 * streamId, and then asks the server to mix that stream using mixValue. muteStream and
 * queryPublishState change mixValue: before the first publish the value is only stored, and
 * afterwards a mix-update RPC is sent. The remaining methods delegate to the media client's
 * publisher, and most results are delivered through ThreadUtils2 on the main thread.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.TrackType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.service.PublishService;
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfCommonResult;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMixStreamModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMixStreamUpdateModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfAppService;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.ArrayList;
import java.util.List;

import owt.base.MediaConstraints;

@ServiceEngineRestrict(ServiceEngineRestrict.Scope.ALL)
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.WHEN_USE)
public class StreamPublishService extends BaseService implements PublishService, PublishListener {

    private static final String TAG = "MoziPublishService";

    private IConfSession session;
    private McsClient mediaService;
    /**
     * Taken from session.getFeatureSet(); each media phase is bracketed by startMedia and
     * finishMedia/failMedia, and each signal phase by startSignal and finishSignal/failSignal.
     */
    private ConfStateTracker statsReporter;

    /**
     * A plain ArrayList, so every access goes through synchronized(listeners).
     */
    private List<StringCallback> listeners = new ArrayList<>();

    /**
     * 发布流ID
     */
    private String streamId;

    /**
     * 当前混流的规则
     */
    private String mixValue = "common";

    /**
     * Registering as a publish listener is what routes onPublished and the other publish events to
     * this service. The session must be non-null.
     */
    private void bindSession(IConfSession session, ConfStateTracker statsReporter, McsClient mediaService) {
        this.session = session;
        this.statsReporter = statsReporter;
        this.mediaService = mediaService;
        this.session.getNetworkMonitor().checkDestroyed().setListener(this);
    }

    @Override
    public void attach(Context context, IConfSession session) {
        super.attach(context, session);
        bindSession(session, session.getFeatureSet(), session.getNetworkMonitor());
    }

    /**
     * 发布本地媒体流。
     */
    @Override
    public void publish(final PublishOptions2 options, final Callback3 callback) {
        DDLog.d(TAG, "start publish");
        // Returns early when rejectIfDestroyed reports that the service is destroyed.
        if (rejectIfDestroyed(callback)) {
            return;
        }
        if (session == null) {
            ThreadUtils2.failOnMain(callback, CallResult.cancel("no conf"));
            return;
        }
        if (options == null) {
            ThreadUtils2.failOnMain(callback, CallResult.failure("invalid publish request"));
            return;
        }

        final ReportEntry entry = StatisticHelper.getInstance().createRecord(session, "mcs_publish");
        // Publishing is muted when autoMute is false, or when the "camera" stream is published
        // while the local user is sharing. For example, autoMute true with streamId "camera" and
        // no sharing gives activeMuted false, so true is passed as the enable argument.
        boolean activeMuted = !options.autoMute ||
                (StringUtils3.equalsSafe(options.streamId, "camera") && ConfSessionUtil.isLocalSharing(session));
        // Started before the publish call; exactly one of finishMedia or failMedia follows in the
        // callback.
        statsReporter.startMedia();
        mediaService.checkDestroyed().publishWithOptions(options.streamId, !activeMuted, options.forceRelay, new Callback3() {
            @Override
            public void onSuccess3(Object o) {
                // While the conference is known and not ended, the caller's success can wait for
                // the mix step.
                if (session.getConfInfo() != null && session.getState() != IConfSession.ConfState.Ended) {
                    statsReporter.finishMedia();
                    // While subscribing, the audio track's stream id is used; otherwise the
                    // publisher's stream id for options.streamId is used.
                    if (session.getNetworkMonitor().isSubscribing()) {
                        streamId = mediaService.checkDestroyed().getTrackId(options.streamId, TrackType.Audio);
                    } else {
                        streamId = mediaService.checkDestroyed().getStreamAttribute(options.streamId);
                    }
                    // If toggleRecording(false) returns true, the caller succeeds without a mix.
                    // Otherwise mixStream receives the callback, so the caller's result comes from
                    // the mix RPC.
                    if (session.toggleRecording(false)) {
                        ThreadUtils2.callOnMain(callback, (Object) null);
                    } else {
                        mixStream(streamId, callback);
                    }
                    StatisticHelper.getInstance().finishRecord(entry);
                    return;
                }
                // When the conference info is missing or ended, the mix is still sent, but with no
                // callback, and the caller is answered with success at once.
                statsReporter.finishMedia();
                if (session.getNetworkMonitor().isSubscribing()) {
                    streamId = mediaService.checkDestroyed().getTrackId(options.streamId, TrackType.Audio);
                } else {
                    streamId = mediaService.checkDestroyed().getStreamAttribute(options.streamId);
                }
                mixStream(streamId, null);
                StatisticHelper.getInstance().finishRecord(entry);
                ThreadUtils2.callOnMain(callback, (Object) null);
            }

            @Override
            public void onFailure(CallResult result) {
                // Publish failures reach both the tracker and the caller with the same CallResult.
                statsReporter.failMedia(result);
                ThreadUtils2.failOnMain(callback, result);
            }
        });
    }

    /**
     * 更新混流规则，尚未发布时仅保存。
     */
    @Override
    public void muteStream(String mute) {
        // Before any publish, streamId is empty and the value is only stored for the first mix.
        // After publishing, the change goes to the server through queryPublishState.
        if (!TextUtils.isEmpty(streamId)) {
            queryPublishState(mute, null);
        } else {
            mixValue = mute;
        }
    }

    /**
     * The callback may be null, as in the ended-conference path, so every answer is guarded.
     */
    private void mixStream(String streamId, final Callback3 callback) {
        DDLog.d(TAG, "mix stream");
        if (checkDestroyed()) {
            if (callback != null) {
                ThreadUtils2.failOnMain(callback, CallResult.cancel("conf destroyed"));
            }
            return;
        }
        CloudCallApi api = session.getMediaManager();
        if (api == null) {
            if (callback != null) {
                ThreadUtils2.failOnMain(callback, CallResult.ofMessages(new String[]{"mix ConfRpcService null"}));
            }
            return;
        }
        final ReportEntry entry = StatisticHelper.getInstance().createAppRecord("app_mix_stream");
        MoziMixStreamModel mixStreamRequest = new MoziMixStreamModel();
        mixStreamRequest.conferenceId = session.getLocalUserId();
        mixStreamRequest.streamId = streamId;
        // The request carries the current rule, which starts as "common" unless muteStream changed
        // it before publishing.
        mixStreamRequest.value = mixValue;
        statsReporter.startSignal();
        api.mixStream(mixStreamRequest, new RpcCallback<MoziConfCommonResult>() {
            @Override
            public void onResult(MoziConfCommonResult result) {
                if (callback != null) {
                    ThreadUtils2.callOnMain(callback, (Object) null);
                }
                statsReporter.finishSignal();
                StatisticHelper.getInstance().finishRecord(entry);
                DDLog.d(TAG, "mix stream success");
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, Throwable error) {
                if (callback != null) {
                    // The caller gets the server code with a fixed "mix stream failed" text, while
                    // the tracker and statistics record the real errorMsg.
                    ThreadUtils2.failOnMain(callback, CallResult.ofCode(errorCode, "mix stream failed"));
                }
                CallResult result = CallResult.ofCode(errorCode, errorMsg);
                statsReporter.failSignal(result);
                StatisticHelper.getInstance().failRecord(entry, result);
                DDLog.d(TAG, "mix stream failed " + CallResult.toText(result));
            }
        });
    }

    /**
     * 更新当前跟随混流状态。
     */
    @Override
    public void queryPublishState(String newMixValue, final Callback3<MoziConfCommonResult> callback) {
        DDLog.d(TAG, StringUtils3.concat("mixAudioStreamUpdate new:", newMixValue, " old:", mixValue));
        // Local rejections use code 11000. An empty value, or one equal to the current rule, is
        // refused without an RPC.
        if (TextUtils.isEmpty(newMixValue)) {
            DDLog.e(TAG, "mixAudioStreamUpdate newMixValue null!");
            ThreadUtils2.failOnMain(callback, CallResult.of(11000, "newMixValue null"));
            return;
        }
        if (newMixValue.equals(mixValue)) {
            DDLog.d(TAG, "mixAudioStreamUpdate newMixValue same!");
            ThreadUtils2.failOnMain(callback, CallResult.of(11000, "newMixValue same"));
            return;
        }
        if (checkDestroyed()) {
            // The destroyed case fails the callback with a null result.
            ThreadUtils2.failOnMain(callback, null);
            return;
        }
        // Uses the app service from BeanContext rather than the session's media manager used by
        // mixStream.
        MoziConfAppService appService = BeanContext.get(MoziConfAppService.class);
        if (appService == null) {
            ThreadUtils2.failOnMain(callback, CallResult.of(11000, "appService null"));
            return;
        }
        MoziMixStreamUpdateModel updateStreamRequest = new MoziMixStreamUpdateModel();
        updateStreamRequest.conferenceId = session.getLocalUserId();
        updateStreamRequest.streamId = streamId;
        updateStreamRequest.originalValue = mixValue;
        updateStreamRequest.updatedValue = newMixValue;
        // mixValue changes only after the server accepts the update, so a failed update keeps the
        // previous rule and the same value can be requested again.
        final String updatedValue = newMixValue;
        appService.mixStreamUpdate(updateStreamRequest, new RpcCallback<MoziConfCommonResult>() {
            @Override
            public void onResult(MoziConfCommonResult result) {
                DDLog.d(TAG, "mixAudioStreamUpdate success");
                mixValue = updatedValue;
                ThreadUtils2.callOnMain(callback, result);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, Throwable error) {
                CallResult result = CallResult.ofCode(errorCode, errorMsg);
                DDLog.d(TAG, "mixAudioStreamUpdate failed " + CallResult.toText(result));
                ThreadUtils2.failOnMain(callback, result);
            }
        });
    }

    /**
     * 取消发布所有媒体流。
     */
    @Override
    public void unpublishAll(Callback3<Boolean> callback) {
        // Delegated to the session's signal service.
        session.getSignalService().unpublishAll(callback);
    }

    /**
     * 取消发布指定媒体流。
     */
    @Override
    public void unpublish(String streamId) {
        mediaService.checkDestroyed().stopPublish(streamId);
    }

    /**
     * 开启或关闭某一媒体流的某一轨的发送。
     */
    @Override
    public void setTrackEnabled(String streamId, MediaConstraints.TrackKind trackKind, boolean mute, final Callback3 callback) {
        DDLog.d(TAG, "mute");
        // The statistics record is named "mcs_mute" or "mcs_unmute" after the mute flag; it is
        // finished on success and failed on error.
        final ReportEntry entry = StatisticHelper.getInstance().createRecord(session, mute ? "mcs_mute" : "mcs_unmute");
        mediaService.checkDestroyed().muteTrack(streamId, mute, trackKind, new Callback3() {
            @Override
            public void onSuccess3(Object o) {
                DDLog.d(TAG, "mute success");
                StatisticHelper.getInstance().finishRecord(entry);
                ThreadUtils2.callOnMain(callback, (Object) null);
            }

            @Override
            public void onFailure(CallResult result) {
                DDLog.e(TAG, "mute failed: " + CallResult.toText(result));
                StatisticHelper.getInstance().failRecord(entry, result);
                ThreadUtils2.failOnMain(callback, result);
            }
        });
    }

    /**
     * Maps VIDEO and AUDIO one-to-one; any other kind, or null, gives null.
     */
    private TrackType toTrackType(MediaConstraints.TrackKind trackKind) {
        if (trackKind == MediaConstraints.TrackKind.VIDEO) {
            return TrackType.Video;
        }
        if (trackKind == MediaConstraints.TrackKind.AUDIO) {
            return TrackType.Audio;
        }
        return null;
    }

    /**
     * Inverse of toTrackType: Video and Audio map across, and anything else, including null,
     * becomes null before it is passed to the publisher.
     */
    private MediaConstraints.TrackKind toTrackKind(TrackType type) {
        if (type == TrackType.Video) {
            return MediaConstraints.TrackKind.VIDEO;
        }
        if (type == TrackType.Audio) {
            return MediaConstraints.TrackKind.AUDIO;
        }
        return null;
    }

    /**
     * 判断是否已发布本地媒体流。
     */
    @Override
    public boolean isPublishing(String streamId) {
        return mediaService.checkDestroyed().isPublishing(streamId);
    }

    /**
     * 查询是否已发布本地媒体流。
     */
    @Override
    public boolean isTrackPublished(String streamId, TrackType trackKind) {
        return mediaService.checkDestroyed().isTrackMuted(streamId, toTrackKind(trackKind));
    }

    /**
     * 设置发布流最大码率值。
     */
    @Override
    public boolean setMaxBitrate(String streamId, Integer maxBitrate) {
        // The Integer is converted with ConvertUtil2.toInt before it reaches the publisher.
        return mediaService.checkDestroyed().setMaxBitrate(streamId, ConvertUtil2.toInt(maxBitrate));
    }

    @Override
    public void addListener(StringCallback listener) {
        if (listener != null) {
            synchronized (listeners) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }
    }

    @Override
    public void removeListener(StringCallback listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    @Override
    public int getStreamState(String streamId) {
        return mediaService.checkDestroyed().getMaxBitrate(streamId);
    }

    @Override
    public void onBeforePublish(String streamId) {

    }

    @Override
    public void onPublished(String streamId) {
        // Each listener receives the published stream id through onError while the lock is held. A
        // listener must not add or remove listeners from inside the callback, because changing the
        // ArrayList during iteration throws ConcurrentModificationException.
        synchronized (listeners) {
            for (StringCallback listener : listeners) {
                if (listener != null) {
                    listener.onError(streamId);
                }
            }
        }
    }

    @Override
    public void onPublishFailed(String streamId) {

    }

    @Override
    public void onPublishStopped(String streamId) {

    }

    @Override
    public void replaceStream(String streamId, String newFeedStreamId) {
        // The outcome is only logged; no caller is told whether the role change succeeded.
        mediaService.checkDestroyed().publishStream(streamId, newFeedStreamId, new Callback3() {
            @Override
            public void onSuccess3(Object o) {
                DDLog.d(TAG, "setAudioStreamRole success");
            }

            @Override
            public void onFailure(CallResult result) {
                DDLog.e(TAG, "setAudioStreamRole failed: " + CallResult.toText(result));
            }
        });
    }

}
