/*
 * Builds a remote stream from a signaling JSON description and keeps it current. The constructor
 * and updateStreamInfo parse the "media" block into settings, capabilities, per-track status, SSRC
 * lists and groups, track ids and source info, then copy "info.attributes" into the stream. A
 * SubscriptionState owned by each stream reports subscription events to stateListener, which turns
 * them into PlaybackObserver calls. updateReceivingState and notifyTrackStatus push changes to
 * registered RemoteObserver instances. setMediaStream swaps the native MediaStream and can
 * re-attach existing sinks.
 */
package taurus;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.mozi.MediaStream;

import owt.base.CheckCondition;
import owt.base.MediaConstraints;
import owt.base.RemoteStream;
import owt.base.Stream;
import owt.base.log.OwtLog;
import owt.base.utils.StringUtils;

public class JsonRemoteStream extends RemoteStream implements RemoteStreamApi {
    private static final String TAG = "RemoteStream";
    private long version;
    protected String connectionId;
    private VideoContentType videoContentType;
    private SubscriptionState subscriptionState;
    private boolean codecPresent;
    private boolean formatPresent;

    /**
     * Order matters here. Field initializers such as audioSsrcs, the status defaults and
     * stateListener run right after the super call, so they exist before this body uses them.
     * updateStreamInfo must precede initTrackState, which reads trackInfo and mediaSettings. The
     * owner falls back to "mcu", but a missing "info" object makes getJSONObject throw.
     */
    JsonRemoteStream(JSONObject json) throws JSONException {
        super(JsonUtils2.getString(json, "id"),
                JsonUtils2.getStringOrDefault(json.getJSONObject("info"), "owner", "mcu"));
        this.streamType = json.optString("type");
        updateStreamInfo(json, false);
        initTrackState();
        parseVideoContentType(json);
        subscriptionState = new SubscriptionState(this);
        subscriptionState.addListener(stateListener);
    }

    /**
     * Maps media.video.source to videoContentType, with the source defaulting to "mixed" when
     * absent. CAMERA gives Camera, SCREEN_CAST gives Screencast, and RAW_FILE or ENCODED_FILE give
     * File. Any other result, including null or no video track, leaves Unknown. updateStreamInfo
     * does not recompute it.
     */
    void parseVideoContentType(JSONObject json) {
        JSONObject mediaInfo = JsonUtils2.getJsonObjectChecked(json, "media", true);
        JSONObject videoTrack = JsonUtils2.getJsonObject(mediaInfo, "video");
        Stream.StreamSourceInfo.VideoSourceInfo videoSourceInfo = null;
        if (videoTrack != null) {
            videoSourceInfo = Stream.StreamSourceInfo.VideoSourceInfo.get(
                    JsonUtils2.getStringOrDefault(videoTrack, "source", "mixed"));
        }

        videoContentType = VideoContentType.Unknown;
        if (videoSourceInfo != null) {
            switch (videoSourceInfo) {
                case CAMERA:
                    videoContentType = VideoContentType.Camera;
                    break;
                case SCREEN_CAST:
                    videoContentType = VideoContentType.Screencast;
                    break;
                case RAW_FILE:
                case ENCODED_FILE:
                    videoContentType = VideoContentType.File;
                    break;
            }
        }
    }

    /**
     * Each call replaces mediaSettings, trackInfo, version (0 when "ver" is missing), the source
     * info and the attributes. The SSRC lists only grow, because parseSsrcs appends and never
     * clears them. When notify is true, the updated event fires after every field is set.
     */
    void updateStreamInfo(JSONObject json, boolean notify) throws JSONException {
        JSONObject mediaInfo = JsonUtils2.getJsonObjectChecked(json, "media", true);
        mediaSettings = new MediaSettings(mediaInfo);
        trackInfo = new StreamCapabilities(mediaInfo);
        version = json.optLong("ver", 0);

        Stream.StreamSourceInfo.VideoSourceInfo videoSourceInfo = null;
        JSONObject videoTrack = JsonUtils2.getJsonObject(mediaInfo, "video");
        if (videoTrack != null) {
            videoSourceInfo = Stream.StreamSourceInfo.VideoSourceInfo.get(
                    JsonUtils2.getStringOrDefault(videoTrack, "source", "mixed"));
            videoStatus = StreamStatus.parse(JsonUtils2.getStringOrDefault(videoTrack, "status", "unknown"));
            parseSsrcs(videoSsrcs, videoTrack.optJSONArray("ssrc"));
            setVideoSsrcGroup(parseSsrcGroups(videoTrack));
            videoTrackId = videoTrack.optString("trackId");
            // Both tracks write msid, so when both are present the audio value, assigned later, is
            // the one kept.
            msid = videoTrack.optString("msid", "");
            // formatPresent is set only from a video format object, and later updates never reset
            // it to false.
            if (JsonUtils2.getJsonObject(videoTrack, "format") != null) {
                formatPresent = true;
            }
        }

        Stream.StreamSourceInfo.AudioSourceInfo audioSourceInfo = null;
        JSONObject audioTrack = JsonUtils2.getJsonObject(mediaInfo, "audio");
        if (audioTrack != null) {
            audioSourceInfo = Stream.StreamSourceInfo.AudioSourceInfo.get(
                    JsonUtils2.getStringOrDefault(audioTrack, "source", "mixed"));
            audioStatus = StreamStatus.parse(JsonUtils2.getStringOrDefault(audioTrack, "status", "unknown"));
            parseSsrcs(audioSsrcs, audioTrack.optJSONArray("ssrc"));
            setAudioSsrcGroup(parseSsrcGroups(audioTrack));
            audioTrackId = audioTrack.optString("trackId");
            msid = audioTrack.optString("msid", "");
            // rtxSsrcMap is rebuilt whenever the audio ssrcGroup array is present, and kept as it
            // was otherwise. Pairs with a zero or missing value are skipped, so {ssrc:1111,
            // rtxSsrc:0} adds nothing.
            JSONArray rtxSsrcs = audioTrack.optJSONArray("ssrcGroup");
            if (rtxSsrcs != null) {
                rtxSsrcMap = new HashMap<>();
                for (int i = 0; i < rtxSsrcs.length(); i++) {
                    JSONObject rtxObj = rtxSsrcs.optJSONObject(i);
                    if (rtxObj != null) {
                        long ssrc = rtxObj.optLong("ssrc");
                        long rtxSsrc = rtxObj.optLong("rtxSsrc");
                        if (ssrc != 0 && rtxSsrc != 0){
                            rtxSsrcMap.put(ssrc,rtxSsrc);
                            OwtLog.i(TAG, "updateStreamInfo ssrcgroup, ssrc is = "+ssrc+", rtx ssrc is "+rtxSsrc);
                        }
                    }
                }
            }
            JSONObject format = JsonUtils2.getJsonObject(audioTrack, "format");
            // codecPresent needs a non-empty audio format.codec and stays true once set.
            if (format != null && !TextUtils.isEmpty(JsonUtils2.getString(format, "codec"))) {
                codecPresent = true;
            }
        }

        setStreamSourceInfo(new Stream.StreamSourceInfo(videoSourceInfo, audioSourceInfo));

        JSONObject stream = JsonUtils2.getJsonObject(json, "info");
        JSONObject attrsObj = JsonUtils2.getJsonObject(stream, "attributes");
        applyAttributes(attrsObj);
        OwtLog.i(TAG, "+++++ streamId="+this.id()+", aid="+this.audioTrackId()+", vid="+this.videoTrackId());
        if (notify) {
            triggerUpdatedEvent();
        }
    }

    /**
     * Returns null when ssrcGroup is absent or empty. Otherwise it builds one SsrcGroup per
     * element, with missing fields read as 0. If an element is not an object, the error is logged
     * and the groups parsed so far are returned.
     */
    private List<Stream.SsrcGroup> parseSsrcGroups(JSONObject json) {
        JSONArray audioSsrcGroupArray = json.optJSONArray("ssrcGroup");
        List<Stream.SsrcGroup> ssrcGroup = null;
        if (audioSsrcGroupArray != null && (audioSsrcGroupArray.length() != 0)) {
            ssrcGroup = new ArrayList<>();
            try {
                for (int i = 0; i < audioSsrcGroupArray.length(); i++) {
                    JSONObject ssrcGroupObj = audioSsrcGroupArray.getJSONObject(i);
                    Stream.SsrcGroup ssrcGroupMap = new Stream.SsrcGroup();
                    ssrcGroupMap.ssrc = ssrcGroupObj.optInt("ssrc");
                    ssrcGroupMap.rtxSsrc = ssrcGroupObj.optInt("rtxSsrc");
                    ssrcGroupMap.fecSsrc = ssrcGroupObj.optInt("fecSsrc");
                    ssrcGroup.add(ssrcGroupMap);
                }
            } catch (JSONException ex) {
                OwtLog.e(TAG, "parseSsrcGroupInfo err : " + ex.getMessage());
            }
        }
        return ssrcGroup;
    }

    /**
     * Kinds other than AUDIO and VIDEO are ignored. Parsing the same "active"/"inactive" strings
     * the JSON carries keeps the result consistent with server-sent status.
     */
    void updateTrackStatus(MediaConstraints.TrackKind trackKind, boolean isActive) {
        if (trackKind == MediaConstraints.TrackKind.AUDIO) {
            audioStatus = StreamStatus.parse(isActive ? "active" : "inactive");
        } else if (trackKind == MediaConstraints.TrackKind.VIDEO) {
            videoStatus = StreamStatus.parse(isActive ? "active" : "inactive");
        }
    }

    MediaStream getMediaStream() {
        return mediaStream;
    }

    VideoContentType getVideoContentType() {
        return videoContentType;
    }

    private StreamStatus audioStatus = StreamStatus.Unknown;
    private StreamStatus videoStatus = StreamStatus.Unknown;
    private ReceivingState receivingState = ReceivingState.Unknown;
    private boolean muted;

    @Override
    public StreamStatus getStatus() {
        return audioStatus;
    }

    @Override
    public StreamStatus getSourceStatus() {
        return videoStatus;
    }

    private List<Long> audioSsrcs = new ArrayList<>();

    @Override
    public boolean hasSsrc(long ssrc) {
        return audioSsrcs.contains(ssrc);
    }

    private List<Long> videoSsrcs = new ArrayList<>();
    private Map<Long, Long> rtxSsrcMap;

    /**
     * Answers from audioSsrcs, the list filled from media.audio.ssrc.
     */
    @Override
    public boolean hasAudioSsrc(long ssrc) {
        return audioSsrcs.contains(ssrc);
    }

    private String streamType;

    @Override
    public String getDescription() {
        return streamType;
    }

    public MediaSettings mediaSettings;
    public StreamCapabilities trackInfo;

    /**
     * initTrackState sets this from trackInfo's limits. updateStreamInfo replaces trackInfo
     * without refreshing this field.
     */
    public StreamCapabilities.CapabilityLimits trackState;

    @Override
    public StreamCapabilities.CapabilityLimits getStats() {
        return trackState;
    }


    @Override
    public ReceivingState getReceivingState() {
        return receivingState;
    }

    /**
     * addPlaybackObserver ignores duplicates, so each observer gets one call per event.
     */
    private List<PlaybackObserver> listeners = new ArrayList<>();

    @Override
    public void addPlaybackObserver(PlaybackObserver observer) {
        if (!listeners.contains(observer)) {
            listeners.add(observer);
        }
    }

    @Override
    public void removePlaybackObserver(PlaybackObserver observer) {
        listeners.remove(observer);
    }

    /**
     * Maps subscription events to playback calls: a timestamp change gives onStart, a source
     * change gives onActive(true), subscribed gives onActive(false), and reset gives onStop.
     */
    private final SubscriptionState.Listener stateListener = new SubscriptionState.Listener() {
        @Override
        void onTimestampChanged(JsonRemoteStream stream) {
            for (RemoteStreamApi.PlaybackObserver observer : listeners) {
                observer.onStart();
            }
        }

        @Override
        void onSourceChanged(JsonRemoteStream stream) {
            for (RemoteStreamApi.PlaybackObserver observer : listeners) {
                observer.onActive(true);
            }
        }

        @Override
        void onSubscribed(JsonRemoteStream stream) {
            for (RemoteStreamApi.PlaybackObserver observer : listeners) {
                observer.onActive(false);
            }
        }

        @Override
        void onReset(JsonRemoteStream stream) {
            for (RemoteStreamApi.PlaybackObserver observer : listeners) {
                observer.onStop();
            }
        }
    };
    /**
     * Starts at 0, so only positive sequences are ever applied.
     */
    private long lastSequence;

    /**
     * Drops stale reports. With lastSequence 5, a call with 5 or 3 is ignored and 6 is applied.
     * Receiving and mute are compared separately, and observers hear only about the one that
     * changed. onActiveChanged receives the new muted flag.
     */
    void updateReceivingState(boolean isReceiving, boolean isMuted, long sequence) {
        if (sequence <= lastSequence) {
            return;
        }

        lastSequence = sequence;

        final ReceivingState pendingReceivingState =
                isReceiving ? ReceivingState.Receiving : ReceivingState.NotReceiving;
        if (receivingState != pendingReceivingState) {
            receivingState = pendingReceivingState;
            if (observers != null) {
                for (StreamObserver observer : observers) {
                    if (observer instanceof RemoteObserver) {
                        ((RemoteObserver) observer).onReceivingStateChanged(receivingState);
                    }
                }
            }
        }
        if (muted != isMuted) {
            muted = isMuted;
            if (observers != null) {
                for (StreamObserver observer : observers) {
                    if (observer instanceof RemoteObserver) {
                        ((RemoteObserver) observer).onActiveChanged(muted);
                    }
                }
            }
        }
    }

    void attachStream(MediaStream mediaStream) {
        setMediaStream(mediaStream, false);
    }

    /**
     * Sinks are re-attached only when onlyApply is true and no stream was held before.
     * attachStream passes false, so it never re-attaches. The field is stored before reattachSinks
     * runs.
     */
    void setMediaStream(MediaStream mediaStream, boolean onlyApply) {
        boolean needReattach = (onlyApply && this.mediaStream == null);
        OwtLog.i(TAG, "stream : " + id() + ", needReattach : " + needReattach);
        this.mediaStream = mediaStream;
        if (needReattach) {
            reattachSinks();
        }
    }

    /**
     * Replays each recorded sink with its videoSink and wantRawFrame through attach, and skips
     * null entries.
     */
    private void reattachSinks() {
        Map sinks = getSinkOperations();
        if (sinks != null) {
            for (Stream.SinkOperation sinkOperation : (Collection<Stream.SinkOperation>) sinks.values()) {
                if (sinkOperation != null) {
                    OwtLog.i(TAG, "reattachStreamSink, stream id : " + id() + " sink : "
                            + sinkOperation.videoSink);
                    attach(sinkOperation.videoSink, sinkOperation.wantRawFrame);
                }
            }
        }
    }

    void notifyTrackStatus(MediaConstraints.TrackKind kind, boolean isStart) {
        if (observers != null) {
            for (StreamObserver observer : observers) {
                if (observer instanceof RemoteObserver) {
                    ((RemoteObserver) observer).onTrackChanged(id(), kind, isStart);
                }
            }
        }
    }

    /**
     * Copies every attribute as a string into a fresh map and applies it in one setAttributes
     * call. A null object leaves the current attributes untouched. A JSONException propagates out
     * of updateStreamInfo.
     */
    private void applyAttributes(JSONObject attrs) throws JSONException {
        if (attrs == null) {
            return;
        }
        HashMap<String, String> pendingAttributes = new HashMap<>();
        Iterator<String> keys = attrs.keys();
        for (; keys.hasNext(); ) {
            String key = keys.next();
            String value = attrs.getString(key);
            pendingAttributes.put(key, value);
        }
        setAttributes(pendingAttributes);
    }

    /**
     * Appends values not already listed, keeping first-seen order: existing [10] plus [10, 20]
     * gives [10, 20]. A non-numeric element stops the loop, keeps what was read so far, and passes
     * the exception to DCHECK.
     */
    private void parseSsrcs(List<Long> ssrcs, JSONArray ssrcArray) {
        if (ssrcs != null && ssrcArray != null) {
            try {
                for (int i = 0; i < ssrcArray.length(); i++) {
                    long ssrc = ssrcArray.getLong(i);
                    if (!ssrcs.contains(ssrc)) {
                        ssrcs.add(ssrc);
                    }
                }
            } catch (JSONException ex) {
                CheckCondition.DCHECK(ex);
            }
        }
    }

    private void initTrackState() {
        if (trackInfo == null || mediaSettings == null) {
            return;
        }
        this.trackState = trackInfo.capabilityLimits;
    }

    void notifyEnded() {
        triggerEndedEvent();
    }

    public Long getVersion() {
        return version;
    }

    void setVersion(long version) {
        this.version = version;
    }

    void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    String getConnectionId() {
        return connectionId;
    }

    public String describe() {
        return StringUtils.getAppendString(id(), "(origin=", origin(), ", type=",
                getVideoContentType().getValue(), ")");
    }

    public SubscriptionState getSubscriptionState() {
        return subscriptionState;
    }

    /**
     * This is null until an update carries an audio ssrcGroup array.
     */
    Map<Long, Long> getRtxSsrcMap() {
        return rtxSsrcMap;
    }
    boolean isCodecPresent(){
        return codecPresent;
    }

    boolean isFormatPresent() {
        return formatPresent;
    }
}
