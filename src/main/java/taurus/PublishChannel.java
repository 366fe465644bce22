/*
 * Publishes one local source's stream into a conference. publish() builds a stream from the
 * PublishSource, applies the attribute map, derives encoding options and sends the stream through
 * the client. It reports once per attempt to a Callback3 on the main thread, and also to an
 * optional PublishListener. State moves from idle to starting to publishing, and back to idle on
 * final failure or stop. The publishing flag records whether the caller still wants the
 * publication, so a success that arrives after stopPublish is undone. setConfig must be called
 * before publish; public entry points run either on a checked conference thread or under this
 * object's lock, as a session-config switch selects.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.config.AudioConfig;
import com.alibaba.android.mozisdk.conf.config.PublishConfig;
import com.alibaba.android.mozisdk.conf.config.VideoConfig;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.HashMap;

import owt.base.ActionCallback;
import owt.base.AudioCodecParameters;
import owt.base.AudioEncodingParameters;
import owt.base.MediaCodecs;
import owt.base.MediaConstraints;
import owt.base.OwtError;
import owt.base.OwtSessionConfig;
import owt.base.VideoCodecParameters;
import owt.base.VideoEncodingParameters;
import owt.base.api.ILocalStream;

public class PublishChannel {
    private static final String TAG = "PublishChannel";

    /**
     * Fallback video bitrate, used when the source gives no video config or no format; it is
     * passed unchanged to VideoEncodingParameters.
     */
    private static final int MAX_BITRATE = 600;

    /**
     * Timeout in milliseconds for the single publish attempt that publishStream starts.
     */
    private static final int INITIAL_TIMEOUT = 40000;

    /**
     * state is the only thing isPublished reads; it is STATE_PUBLISHING only between onPublished
     * and a stop or a final error.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_STARTING = 1;
    private static final int STATE_PUBLISHING = 2;

    private ExtendedClient conference;
    private CallConfig streamFactory;

    private PublishSource source;
    private PublishConfig config;

    // runtime state
    private int state;
    /**
     * Receives the result of the pending publish. A later publish call replaces it, and it is
     * cleared after a success or a final error.
     */
    protected Callback3 callback;
    /**
     * Set when a publish is accepted and cleared by doStopPublish. It is read on success, to
     * cancel a publication that is no longer wanted, and before each retry.
     */
    private boolean publishing;
    private boolean disposed;

    // local stream and its publication
    private LocalStreamHolder localStream;
    private LocalTrack publication;
    /**
     * These attributes are copied onto the stream and into the encoding options only when
     * doPublish runs, so changes made after that affect only the next publish.
     */
    private HashMap<String, String> attributes = new HashMap<>();
    private PublishListener listener;

    /**
     * The guard is consulted only when the fixed thread model is on; otherwise calls are
     * serialised on this object's monitor.
     */
    private ThreadChecker threadGuard = new ThreadChecker(TAG, true);

    public PublishChannel(ExtendedClient conference, CallConfig streamFactory, PublishSource source) {
        this.conference = conference;
        this.source = source;
        this.streamFactory = streamFactory;
    }

    public boolean isPublished() {
        return state == STATE_PUBLISHING;
    }

    /**
     * Returns false when not published, when no stream exists, or for any track kind other than
     * video or audio.
     */
    public boolean isTrackPublished(MediaConstraints.TrackKind type) {
        if(isPublished() && localStream != null) {
            if(type == MediaConstraints.TrackKind.VIDEO) {
                return localStream.hasVideoTrack();
            } else if(type == MediaConstraints.TrackKind.AUDIO) {
                return localStream.isLocal();
            }
        }
        return false;
    }

    /**
     * Making the stream visible removes the key rather than storing another value.
     */
    public void setVisibility(boolean invisible) {
        if(invisible) {
            attributes.put("visible", "hidden");
        } else {
            attributes.remove("visible");
        }
    }

    public void setApplicationData(String data) {
        attributes.put("applicationData", data);
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    /**
     * The config is also forwarded to the source, which uses it to choose its video config;
     * doPublish itself reads only config.audio.
     */
    public void setConfig(PublishConfig config) {
        this.config = config;
        this.source.setConfig(config);
    }

    void setListener(PublishListener listener) {
        this.listener = listener;
    }

    /**
     * Video parameters are always set, because the helper falls back to H264 when the config is
     * missing. Audio parameters are set only when the audio config has a format. The attribute map
     * is handed over as the same instance.
     */
    private PublishOptions2 buildEncodingParameters(AudioConfig audio, VideoConfig video,
                                                    HashMap<String, String> attributes, boolean enableAudio) {
        PublishOptions2.EncodingOptionsBuilder builder = PublishOptions2.builder();

        VideoEncodingParameters videoParameters = toVideoEncodingParameters(video);
        if(videoParameters != null) {
            builder.setVideoParameters(videoParameters);
        }

        AudioEncodingParameters audioParameters = toAudioEncodingParameters(audio);
        if(audioParameters != null) {
            builder.setAudioParameters(audioParameters);
        }
        // set appData
        builder.setAttributes(attributes);
        builder.setAudioEnabled(enableAudio);

        return builder.build();
    }

    /**
     * Example: a null config or a null format gives H264 with no profile at 600. Otherwise the
     * codec and H264 profile are looked up from the format, and the config's own maxBitrate is
     * used.
     */
    private VideoEncodingParameters toVideoEncodingParameters(VideoConfig videoConfig) {
        if(videoConfig != null && videoConfig.format != null) {
            VideoCodecParameters codecParam = new VideoCodecParameters(MediaCodecs.VideoCodec.get(videoConfig.format.codec),
                    MediaCodecs.H264Profile.get(videoConfig.format.profile)
            );
            return new VideoEncodingParameters(codecParam, videoConfig.maxBitrate);
        } else {
            VideoCodecParameters codecParam = new VideoCodecParameters(MediaCodecs.VideoCodec.H264);
            return new VideoEncodingParameters(codecParam, MAX_BITRATE);
        }
    }

    /**
     * Returns null when there is no audio format, so the builder receives no audio parameters.
     */
    private AudioEncodingParameters toAudioEncodingParameters(AudioConfig audio) {
        if(audio != null && audio.format != null) {
            AudioCodecParameters codecParam = new AudioCodecParameters(MediaCodecs.AudioCodec.get(audio.format.codec),
                    audio.format.channelNum, audio.format.sampleRate);
            return new AudioEncodingParameters(codecParam, audio.maxBitrate);
        } else {
            return null;
        }
    }

    /**
     * Runs doPublish synchronously under the thread rule of runOnConferenceThread; the outcome
     * arrives later through the callback.
     */
    public void publish(final boolean enableVideo, final boolean enableAudio, final Callback3 callback) {
        runOnConferenceThread(new Runnable() {
            @Override
            public void run() {
                PublishChannel.this.doPublish(enableVideo, enableAudio, callback);
            }
        });
    }

    /**
     * Checks run in a fixed order: an existing publication reports success at once, a missing
     * source or config fails, and a publish that is still starting only takes over the callback.
     * Otherwise a new stream is created and sent.
     */
    private void doPublish(boolean enableVideo, boolean enableAudio, final Callback3 callback) {
        DDLog.d(TAG, "start publish, videoEnabled: " + enableVideo);

        // already published
        if (state == STATE_PUBLISHING && publication != null) {
            ThreadUtils2.callOnMain(callback, (Object) null);
            return;
        }

        if (source == null) {
            ThreadUtils2.callOnMain((Callback3<?>) callback, CallResult.ofMessages("no publish input"));
            return;
        }

        if(config == null) {
            ThreadUtils2.callOnMain((Callback3<?>) callback, CallResult.ofMessages("no publish config"));
            return;
        }

        publishing = true;
        // If a publish is still starting, the callback it held is overwritten here and is never
        // invoked.
        this.callback = callback;

        if (state == STATE_STARTING) {
            // a publish is already running and will report to the new callback
            return;
        }
        state = STATE_STARTING;
        // The source builds a new stream holder on every accepted publish.
        localStream = source.createStream();

        if (localStream == null || localStream.getStream2() == null) {
            state = STATE_IDLE;
            ThreadUtils2.callOnMain((Callback3<?>) this.callback, CallResult.ofMessages("not publish stream"));
        } else {
            // apply states
            localStream.getStream2().setAttributes(attributes);
            // Disabled video is handled by stripping the video tracks before sending. Disabled
            // audio is handled through the encoding options instead.
            if (!enableVideo)
                localStream.getStream2().removeVideoTracks();

            // send request
            VideoConfig videoConfig = source.getVideoConfig();
            publishStream(localStream.getStream2(),
                    buildEncodingParameters(config.audio, videoConfig, attributes, enableAudio));
        }
    }

    private String getSourceId() {
        return source == null ? null : source.getSourceId();
    }

    public PublishSource getSource() {
        return source;
    }

    /**
     * The listener is told before the request goes out, so onBeforePublish always precedes
     * onPublished or onPublishFailed.
     */
    private void publishStream(final ILocalStream stream, final PublishOptions2 options) {
        if(listener != null) {
            listener.onBeforePublish(getSourceId());
        }

        // With a one-entry timeout list there is exactly one attempt: the error handler's check 1
        // > 0 + 1 is false, so the first error is final.
        publishWithRetry(stream, options, new int[]{ INITIAL_TIMEOUT }, 0);

    }

    /**
     * Each attempt uses retryTimeoutList[idx] as its timeout. An error moves on to the next entry
     * while entries remain and publishing is still true. Otherwise the channel goes idle, notifies
     * the listener, and fires and clears the callback held at that moment.
     */
    private void publishWithRetry(final ILocalStream stream, final PublishOptions2 options, final int[] retryTimeoutList, final int idx) {
        if(stream == null || options == null) {
            ThreadUtils2.callOnMain((Callback3<?>) this.callback, CallResult.ofMessages("invalid stream or options"));
            return;
        }

        // Example: with {40000}, index 0 gives 40000; an index past the end, or a null list, gives
        // 0.
        int delayToTimeoutInMs = retryTimeoutList != null && idx < retryTimeoutList.length ? retryTimeoutList[idx] : 0;
        conference.publishLocalStream(stream, options, new TimeoutCallback<LocalTrack>(delayToTimeoutInMs) {
            @Override
            public void onResult(LocalTrack track) {
                onPublished(track);
            }

            @Override
            public void onError(OwtError e) {
                DDLog.e(TAG, "publish failed " + stream.id() + CallResult.of(e.errorCode, e.errorMessage).toString());
                if (retryTimeoutList != null && retryTimeoutList.length > idx + 1 && publishing) {
                    // retry with the next timeout while publishing is still wanted
                    DDLog.e(TAG, "publish stream internal retry " + stream.id());
                    publishWithRetry(stream, options, retryTimeoutList, idx + 1);
                } else {
                    state = STATE_IDLE;
                    if(listener != null) {
                        listener.onPublishFailed(getSourceId());
                    }
                    ThreadUtils2.callOnMain((Callback3<?>) callback, CallResult.of(e.errorCode, e.errorMessage));
                    callback = null;
                }
            }
        });
    }

    /**
     * Finishes a successful publish. If stopPublish ran in the meantime, the new track is stopped
     * and "already canceled" is reported. If the conference has disconnected, the track is not
     * kept. Only in the remaining case is the track stored, bound to the local stream and reported
     * to the callback and listener.
     */
    private void onPublished(LocalTrack track) {
        DDLog.d(TAG, "publish success");
        if (!publishing) {
            // publish was stopped before it succeeded
            ThreadUtils2.callOnMain((Callback3<?>) callback, CallResult.ofMessages("already canceled"));
            track.stop();
            return;
        }

        if (!conference.isConnected()) {
            ThreadUtils2.callOnMain((Callback3<?>) callback, CallResult.ofMessages("conf has been disconnected"));
            state = STATE_IDLE;
            callback = null;
            return;
        }

        // The track must be stored before the state changes, because muteTrack, stopTrack and
        // applyMaxBitrate all require a non-null publication.
        this.publication = track;
        this.localStream.setState(track);

        state = STATE_PUBLISHING;
        ThreadUtils2.callOnMain(callback, (Object) null);
        callback = null;

        if(listener != null){
            listener.onPublished(getSourceId());
        }
    }

    /**
     * Works only after a successful publish and otherwise fails at once. It calls the publication
     * directly on the caller's thread, without the conference-thread dispatch.
     */
    public void muteTrack(final boolean muted, final MediaConstraints.TrackKind kind, final Callback3 callback) {
        if (publication == null || !isPublished()) {
            ThreadUtils2.callOnMain((Callback3<?>) callback, CallResult.ofMessages("not publishing yet"));
            return;
        }
        DDLog.d(TAG, "mute, " + muted);
        ActionCallback<Void> actionCallback = new ActionCallback<Void>() {
            @Override
            public void onSuccess(Void c) {
                ThreadUtils2.callOnMain(callback, (Object) null);
            }

            @Override
            public void onFailure(OwtError e) {
                ThreadUtils2.callOnMain((Callback3<?>) callback, CallResult.of(e.errorCode, e.errorMessage));
            }
        };

        if (muted) {
            publication.mute(kind, actionCallback);
        } else {
            publication.unmute(kind, actionCallback);
        }
    }

    /**
     * Needs a live publication; the kind string is handed to the publication's setAttributes, and
     * the outcome is relayed to the callback on the main thread.
     */
    public void stopTrack(String kind, final Callback3 callback) {
        if (publication == null || !isPublished()) {
            ThreadUtils2.callOnMain((Callback3<?>) callback, CallResult.ofMessages("not publishing yet"));
            return;
        }

        ActionCallback<Void> actionCallback = new ActionCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                ThreadUtils2.callOnMain(callback, (Object) null);
            }

            @Override
            public void onFailure(OwtError e) {
                ThreadUtils2.callOnMain((Callback3<?>) callback, CallResult.of(e.errorCode, e.errorMessage));
            }
        };
        publication.setAttributes(kind, actionCallback);
    }

    public void stopPublish() {
        runOnConferenceThread(new Runnable() {
            @Override
            public void run() {
                doStopPublish();
            }
        });
    }

    public void markDisposed() {
        disposed = true;
    }

    /**
     * publishing is cleared first, so a publish still in flight stops its track when it completes.
     * The track is stopped and unbound only while connected. The listener hears onPublishStopped
     * in every case, even when nothing was published.
     */
    private void doStopPublish() {
        DDLog.d(TAG, "stop publish ");

        publishing = false;
        state = STATE_IDLE;
        if (conference.isConnected() && publication != null) {
            publication.stop();
            publication = null;
            localStream.setState(null);
        }

        if(listener != null) {
            listener.onPublishStopped(getSourceId());
        }

        DDLog.d(TAG, "stop publish finish");
    }

    public String getPublicationId() {
        return publication == null ? null : publication.id();
    }

    /**
     * Returns the publication id when both the source id and the stream id are blank. Otherwise it
     * returns the stream id, which may itself be blank when only the source id is set.
     */
    public String getPublicationTag() {
        if(publication == null) return null;
        return StringUtils3.isBlank(publication.getSourceId())
                && StringUtils3.isBlank(publication.getStreamId()) ? publication.id() : publication.getStreamId();
    }

    /**
     * Uses the same blank-check fallback as the tag, but otherwise returns the source id.
     */
    public String getPublicationLabel() {
        if(publication == null) return null;
        return StringUtils3.isBlank(publication.getSourceId())
                && StringUtils3.isBlank(publication.getStreamId()) ? publication.id() : publication.getSourceId();
    }

    /**
     * Follows the same thread rule as runOnConferenceThread, but returns the result of
     * applyMaxBitrate directly to the caller.
     */
    public boolean setMaxBitrate(final Integer bitrate){
        if(isFixedThreadModel()){
            threadGuard.checkThread();
            return applyMaxBitrate(bitrate);
        }else{
            synchronized (this) {
                return applyMaxBitrate(bitrate);
            }
        }
    }

    /**
     * Example: null, 0 or a negative value is rejected before the publication is checked. A valid
     * value returns whatever publication.hasCapability reports for it.
     */
    private boolean applyMaxBitrate(Integer bitrate) {
        if(bitrate == null || bitrate < 1){
            DDLog.w(TAG, "setVideoMaxBitrate maxBitrate invalid");
            return false;
        }
        if (publication == null) {
            DDLog.w(TAG, "setMaxBitrate: not publishing yet");
            return false;
        } else {
            boolean applyStatus = publication.hasCapability(bitrate);
            DDLog.d(TAG, StringUtils3.concat("setMaxBitrate:", applyStatus?"success":"fail"));
            return applyStatus;
        }
    }

    /**
     * Enables or disables the video of the current local stream without publishing again; it only
     * logs when no stream exists yet.
     */
    public void enableVideo2(final boolean tracksEnabled){
        runOnConferenceThread(new Runnable() {
            @Override
            public void run() {
                applyVideoTrack(tracksEnabled);
            }
        });
    }

    private void applyVideoTrack(boolean tracksEnabled) {
        if (null == localStream || localStream.getStream2() == null) {
            DDLog.w(TAG, "enableVideoTrack localStream null");
            return;
        }
        DDLog.d(TAG, StringUtils3.concat("enableVideoTrack enable:", tracksEnabled + ""));

        if(tracksEnabled){
            localStream.getStream2().enableVideo();
        }else{
            localStream.getStream2().disableVideo();
        }

    }

    /**
     * With the fixed thread model, the guard checks the current thread and the runnable runs
     * inline. Otherwise it runs inline on this object's monitor, which it shares with
     * setMaxBitrate.
     */
    private void runOnConferenceThread(Runnable runnable) {
        if(isFixedThreadModel()){
            threadGuard.checkThread();
            runnable.run();
        }else{
            synchronized (this) {
                runnable.run();
            }
        }
    }

    /**
     * The switch is read from the session config on every call, so the threading mode can differ
     * from one call to the next.
     */
    private boolean isFixedThreadModel()
    {
        return conference.getSessionConfig()
                .getProperty(OwtSessionConfig.GrayKey.FIX_OWT_THREAD_MODEL);
    }
}
