/*
 * Stand-in for the conference media engine's (OWT) media channel base, which no registry serves:
 * one peer connection with its key, direction, executors, codec preferences, bitrate limits and
 * the observer told of descriptions, candidates, streams and errors. Negotiation steps run on the
 * channel's executor. The native engine is not rebuilt, so the factory makes no peer connection:
 * the channel then reports an error to its observer, and every later step fails through the
 * SdpObserver callbacks the subclasses implement.
 */
package owt.base;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import org.webrtc.mozi.IceCandidate;
import org.webrtc.mozi.McsConfigHelper;
import org.webrtc.mozi.MediaConstraints;
import org.webrtc.mozi.MediaStream;
import org.webrtc.mozi.MediaStreamTrack;
import org.webrtc.mozi.PeerConnection;
import org.webrtc.mozi.PeerConnectionFactory;
import org.webrtc.mozi.RTCStatsReport;
import org.webrtc.mozi.RtpParameters;
import org.webrtc.mozi.RtpReceiver;
import org.webrtc.mozi.RtpSender;
import org.webrtc.mozi.SdpMediaCodec;
import org.webrtc.mozi.SdpObserver;
import org.webrtc.mozi.SessionDescription;
import org.webrtc.mozi.VideoTrack;

import owt.base.api.IPeerConnectionChannel;
import owt.base.log.OwtLog;
import owt.base.statistics.ChannelEventTracker;
import owt.base.statistics.EndToEndDelayStats;

import taurus.EventTrackerFactory;

public abstract class PeerConnectionChannel implements PeerConnection.Observer, SdpObserver, IPeerConnectionChannel {
    private static final String TAG = "PeerConnectionChannel";

    /** How many channels have been made in this process. */
    public static final AtomicInteger ALLOCATION_COUNTER = new AtomicInteger();

    /** Where the channel's negotiation work and its callbacks run. */
    public interface ExecutorServiceProvider {
        Executor providePccExecutor();

        Executor provideCallbackExecutor();
    }

    /** What a channel reports to its owner; key is the channel's key. */
    public interface PeerConnectionChannelObserver {
        void onIceCandidate(String key, Long seq, IceCandidate candidate);

        void onIceCandidatesRemoved(String key, Long seq, IceCandidate[] candidates);

        void onLocalDescription(String key, SessionDescription localSdp);

        void onError(String key, String errorMessage, boolean channelError);

        void onAddStream(String key, RemoteStream remoteStream);

        void onDataChannelMessage(String key, String message);

        void onRenegotiationRequest(String key);
    }

    /** How a published audio stream is used: a call, or media such as music. */
    public enum AudioStreamRole { COMMUNICATION, MULTIMEDIA }

    public final String key;
    protected final boolean isPublisher;
    protected final PeerConnectionChannelObserver observer;
    protected final Executor pcExecutor;
    protected final Executor callbackExecutor;
    protected final McsConfigHelper configHelper;
    protected final PCFactoryProxy pcFactoryProxy;
    protected final PeerConnection.RTCConfiguration configuration;
    protected EventTrackerFactory<ChannelEventTracker> eventTracker;
    protected PeerConnection peerConnection;
    protected PeerConnection.SignalingState signalingState = PeerConnection.SignalingState.STABLE;
    protected SessionDescription localSdp;
    /** Codec names in order of preference; a null list leaves the description's order. */
    protected List videoCodecs;
    protected List audioCodecs;
    protected String videoMainSsrc = "";
    protected String audioMainSsrc = "";
    protected String offerSessionId = "";
    protected String statsChannelId = "";
    protected long sendOfferTs;
    protected boolean isSupportAudioSelective;
    protected EndToEndDelayStats endToEndDelayStats;
    protected volatile boolean disposed;
    protected final boolean rtcpMuxPolicyNegotiate;
    protected final boolean useDtls;
    protected boolean isSupportSimulcast;
    /** Offer constraints; subclasses append pairs (e.g. IceRestart) to mandatory. */
    protected final MediaConstraints sdpConstraints = new MediaConstraints();
    private boolean fixSfuFailoverSsrc;
    private boolean subscribeCallbackPending;
    private AudioStreamRole audioStreamRole = AudioStreamRole.COMMUNICATION;
    private int videoMaxBitrate;
    private int audioMaxBitrate;
    private final Map<String, Boolean> configProperties = new ConcurrentHashMap<>();
    /** Senders of the added streams, keyed by media stream id. */
    protected final Map<String, RtpSender> videoRtpSenders = new ConcurrentHashMap<>();
    protected final Map<String, RtpSender> audioRtpSenders = new ConcurrentHashMap<>();
    /** Held while the peer connection is disposed. */
    protected final Object disposeLock = new Object();
    private final List<SdpMediaCodec> supportedAudioCodecs = new ArrayList<>();
    private final List<SdpMediaCodec> supportedVideoCodecs = new ArrayList<>();

    protected PeerConnectionChannel(String key, PeerConnection.RTCConfiguration configuration, boolean isPublisher,
            boolean rtcpMuxPolicyNegotiate, PeerConnectionChannelObserver observer,
            EventTrackerFactory<ChannelEventTracker> eventTracker, boolean useDtls,
            ExecutorServiceProvider executorServiceProvider, PCFactoryProxy pcFactoryProxy) {
        ALLOCATION_COUNTER.incrementAndGet();
        this.key = key;
        this.configuration = configuration;
        this.isPublisher = isPublisher;
        this.rtcpMuxPolicyNegotiate = rtcpMuxPolicyNegotiate;
        this.observer = observer;
        this.eventTracker = eventTracker;
        this.useDtls = useDtls;
        this.pcExecutor = executorServiceProvider.providePccExecutor();
        this.callbackExecutor = executorServiceProvider.provideCallbackExecutor();
        this.pcFactoryProxy = pcFactoryProxy;
        this.configHelper = pcFactoryProxy.getMcsConfigHelper();
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", String.valueOf(!isPublisher)));
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", String.valueOf(!isPublisher)));
        PeerConnectionFactory factory = pcFactoryProxy.getPeerConnectionFactory();
        this.peerConnection = factory == null ? null : factory.createPeerConnection(configuration, this);
        if (peerConnection == null) {
            OwtLog.e(TAG, "no peer connection for channel " + key);
            if (observer != null) {
                callbackExecutor.execute(() -> observer.onError(key, "Failed to create peer connection.", true));
            }
        }
    }

    /** The channel's media stream of a stream (null for none). */
    protected static MediaStream GetMediaStream(Stream stream) {
        return stream == null ? null : stream.mediaStream;
    }

    public String getStatsChannelId() {
        return statsChannelId;
    }

    public boolean disposed() {
        return disposed;
    }

    @Override
    public void setConfigProperty(String key, boolean value) {
        configProperties.put(key, value);
    }

    public void setConfigProperty(String key, Boolean value) {
        if (value != null) {
            configProperties.put(key, value);
        }
    }

    public boolean getConfigProperty(String key) {
        Boolean value = configProperties.get(key);
        return value != null && value;
    }

    public void setVideoMaxBitrate(int maxBitrateKbps) {
        this.videoMaxBitrate = maxBitrateKbps;
    }

    public void setAudioMaxBitrate(int maxBitrateKbps) {
        this.audioMaxBitrate = maxBitrateKbps;
    }

    /** Creates an offer on the channel's executor; the reason is logged. */
    protected void createOffer(final String reason) {
        pcExecutor.execute(() -> {
            if (disposed) {
                return;
            }
            OwtLog.i(TAG, "createOffer (" + reason + ") " + key);
            if (peerConnection == null) {
                onCreateFailure("no peer connection");
                return;
            }
            peerConnection.createOffer(PeerConnectionChannel.this, sdpConstraints);
        });
    }

    protected void createAnswer() {
        pcExecutor.execute(() -> {
            if (disposed) {
                return;
            }
            if (peerConnection == null) {
                onCreateFailure("no peer connection");
                return;
            }
            peerConnection.createAnswer(PeerConnectionChannel.this, sdpConstraints);
        });
    }

    protected void setRemoteDescription(final SessionDescription remoteSdp) {
        pcExecutor.execute(() -> {
            if (disposed) {
                return;
            }
            if (peerConnection == null) {
                onSetFailure("no peer connection");
                return;
            }
            peerConnection.setRemoteDescription(PeerConnectionChannel.this, remoteSdp);
        });
    }

    protected void addStream(final MediaStream mediaStream) {
        if (mediaStream == null) {
            return;
        }
        pcExecutor.execute(() -> {
            if (disposed || peerConnection == null) {
                return;
            }
            List<PeerConnection.RTCTrackInfo> tracks = new ArrayList<>();
            for (MediaStreamTrack track : mediaStream.audioTracks) {
                tracks.add(trackInfo(mediaStream, track, 0));
                audioRtpSenders.put(mediaStream.getId(), new RtpSender(track));
            }
            for (VideoTrack track : mediaStream.videoTracks) {
                tracks.add(trackInfo(mediaStream, track, 1));
                videoRtpSenders.put(mediaStream.getId(), new RtpSender(track));
            }
            peerConnection.addTracks(tracks);
        });
    }

    private static PeerConnection.RTCTrackInfo trackInfo(MediaStream stream, MediaStreamTrack track, int mediaType) {
        PeerConnection.RTCTrackInfo info = new PeerConnection.RTCTrackInfo();
        info.setMediaType(mediaType);
        info.setDirection(1);
        info.setStreamId(stream.getId());
        info.setTrack(track);
        info.getStreamParams().setId(track.id());
        return info;
    }

    /** The sender of the stream's video track, or null. */
    protected RtpSender getVideoRtpSender(String streamId) {
        return streamId == null ? null : videoRtpSenders.get(streamId);
    }

    /** Caps the video encodings at the video limit (kbps); 0 leaves them. */
    protected void applyMaxVideoBitrate(String streamId) {
        if (videoMaxBitrate <= 0) {
            return;
        }
        RtpSender sender = getVideoRtpSender(streamId);
        if (sender == null) {
            return;
        }
        RtpParameters parameters = sender.getParameters();
        for (RtpParameters.Encoding encoding : parameters.encodings) {
            encoding.maxBitrateBps = videoMaxBitrate * 1000;
        }
        sender.setParameters(parameters);
    }

    /** Applies the bitrate limits to the stream's senders (only video senders are kept here). */
    public void applyMaxBitrate(String streamId) {
        applyMaxVideoBitrate(streamId);
    }

    /** Caps every encoding of the sender at the limit (kbps). */
    protected void applyMaxBitrate(RtpSender sender, Integer maxBitrateKbps) {
        if (sender == null || maxBitrateKbps == null || maxBitrateKbps <= 0) {
            return;
        }
        RtpParameters parameters = sender.getParameters();
        for (RtpParameters.Encoding encoding : parameters.encodings) {
            encoding.maxBitrateBps = maxBitrateKbps * 1000;
        }
        sender.setParameters(parameters);
    }

    /**
     * Splits the limit (kbps) over simulcast layers: a layer scaled down by s gets 1/(s*s) of it,
     * the full-size layer all of it.
     */
    protected void applySimulcastBitrate(RtpSender sender, Integer maxBitrateKbps) {
        if (sender == null || maxBitrateKbps == null || maxBitrateKbps <= 0) {
            return;
        }
        RtpParameters parameters = sender.getParameters();
        for (RtpParameters.Encoding encoding : parameters.encodings) {
            double scale = encoding.scaleResolutionDownBy == null || encoding.scaleResolutionDownBy < 1.0
                    ? 1.0 : encoding.scaleResolutionDownBy;
            encoding.maxBitrateBps = (int) (maxBitrateKbps * 1000 / (scale * scale));
        }
        sender.setParameters(parameters);
    }

    /** Re-applies the video limit to every video sender (after a new peer connection). */
    protected void updateBWEBitrates() {
        for (String streamId : videoRtpSenders.keySet()) {
            applyMaxVideoBitrate(streamId);
        }
    }

    /** Forgets the stream's senders. */
    public void removeStream(String streamId) {
        pcExecutor.execute(() -> {
            videoRtpSenders.remove(streamId);
            audioRtpSenders.remove(streamId);
        });
    }

    /** Reads the codecs ("a=rtpmap:PT name/clock") the remote description offers per media kind. */
    protected void updateSupportedFormat(SessionDescription remoteSdp) {
        if (remoteSdp == null || remoteSdp.description == null) {
            return;
        }
        List<SdpMediaCodec> target = null;
        List<SdpMediaCodec> audio = new ArrayList<>();
        List<SdpMediaCodec> video = new ArrayList<>();
        for (String line : remoteSdp.description.split("\r?\n")) {
            if (line.startsWith("m=audio")) {
                target = audio;
            } else if (line.startsWith("m=video")) {
                target = video;
            } else if (line.startsWith("m=")) {
                target = null;
            } else if (target != null && line.startsWith("a=rtpmap:")) {
                String[] parts = line.substring(line.indexOf(' ') + 1).split("/");
                int clock = 0;
                if (parts.length > 1 && parts[1].trim().matches("\\d+")) {
                    clock = Integer.parseInt(parts[1].trim());
                }
                target.add(new SdpMediaCodec(parts[0], clock, ""));
            }
        }
        synchronized (supportedAudioCodecs) {
            supportedAudioCodecs.clear();
            supportedAudioCodecs.addAll(audio);
            supportedVideoCodecs.clear();
            supportedVideoCodecs.addAll(video);
        }
    }

    public List<SdpMediaCodec> getSupportedAudioCodecs() {
        synchronized (supportedAudioCodecs) {
            return new ArrayList<>(supportedAudioCodecs);
        }
    }

    public List<SdpMediaCodec> getSupportedVideoCodecs() {
        synchronized (supportedAudioCodecs) {
            return new ArrayList<>(supportedVideoCodecs);
        }
    }

    /** Asks for software encoding of the stream's video; the native encoder is absent. */
    protected void forceVideoEncoderFallback(String streamId) {
        OwtLog.w(TAG, "video encoder fallback for " + streamId + " (no native encoder)");
    }

    /** The description with the preferred codecs' payload types first in each audio or video line. */
    protected SessionDescription preferCodecs(SessionDescription sdp, boolean video) {
        List codecs = video ? videoCodecs : audioCodecs;
        if (sdp == null || codecs == null || codecs.isEmpty()) {
            return sdp;
        }
        String[] lines = sdp.description.split("\r\n");
        String media = video ? "m=video " : "m=audio ";
        int mLine = -1;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith(media)) {
                mLine = i;
                break;
            }
        }
        if (mLine < 0) {
            return sdp;
        }
        List<String> preferred = new ArrayList<>();
        for (Object codec : codecs) {
            String name = codec instanceof MediaCodecs.VideoCodec ? ((MediaCodecs.VideoCodec) codec).name
                    : codec instanceof MediaCodecs.AudioCodec ? ((MediaCodecs.AudioCodec) codec).name : String.valueOf(codec);
            Pattern pattern = Pattern.compile("^a=rtpmap:(\\d+) " + Pattern.quote(name) + "(/\\d+)+[\r]?$",
                    Pattern.CASE_INSENSITIVE);
            for (String line : lines) {
                Matcher matcher = pattern.matcher(line);
                if (matcher.matches() && !preferred.contains(matcher.group(1))) {
                    preferred.add(matcher.group(1));
                }
            }
        }
        String[] parts = lines[mLine].split(" ");
        if (parts.length <= 3 || preferred.isEmpty()) {
            return sdp;
        }
        StringBuilder newLine = new StringBuilder(parts[0] + " " + parts[1] + " " + parts[2]);
        for (String payload : preferred) {
            newLine.append(' ').append(payload);
        }
        for (int i = 3; i < parts.length; i++) {
            if (!preferred.contains(parts[i])) {
                newLine.append(' ').append(parts[i]);
            }
        }
        lines[mLine] = newLine.toString();
        return new SessionDescription(sdp.type, String.join("\r\n", lines) + "\r\n");
    }

    /** The description without the audio section's "a=ssrc-group" lines. */
    protected String removeAudioGroupSsrc(String sdp) {
        if (sdp == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        boolean inAudio = false;
        for (String line : sdp.split("\r\n")) {
            if (line.startsWith("m=")) {
                inAudio = line.startsWith("m=audio");
            }
            if (inAudio && line.startsWith("a=ssrc-group:")) {
                continue;
            }
            out.append(line).append("\r\n");
        }
        return out.toString();
    }

    /** The address of the first candidate ("a=candidate" or "c=IN IP4") in a description, or "". */
    protected String getCandidateIp(String sdp) {
        if (sdp == null) {
            return "";
        }
        for (String line : sdp.split("\r\n")) {
            if (line.startsWith("a=candidate:")) {
                String[] parts = line.split(" ");
                if (parts.length > 4) {
                    return parts[4];
                }
            }
        }
        for (String line : sdp.split("\r\n")) {
            if (line.startsWith("c=IN IP4 ") || line.startsWith("c=IN IP6 ")) {
                return line.substring(9).trim();
            }
        }
        return "";
    }

    @Override
    public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        OwtLog.i(TAG, "onAddTrack " + key);
    }

    public String getAudioMainSsrc() {
        return audioMainSsrc;
    }

    public String getVideoMainSsrc() {
        return videoMainSsrc;
    }

    public void setFixSfuFailoverSsrc(boolean fix) {
        this.fixSfuFailoverSsrc = fix;
    }

    public boolean isFixSfuFailoverSsrc() {
        return fixSfuFailoverSsrc;
    }

    /** Set while a subscribe waits for its ready status after a failover. */
    public void setSubscribeCallbackPending(boolean pending) {
        this.subscribeCallbackPending = pending;
    }

    public boolean isSubscribeCallbackPending() {
        return subscribeCallbackPending;
    }

    /** The role the server accepted for this channel's audio (communication or media playback). */
    public void applyAudioStreamRole(AudioStreamRole role) {
        if (role != null) {
            this.audioStreamRole = role;
        }
    }

    public AudioStreamRole getAudioStreamRole() {
        return audioStreamRole;
    }

    /** Registers a WebRTC stats module (name, id) with the channel's tracker. */
    protected void registerWebRtcModule(String name, String uuid) {
        eventTracker.ifPresent(tracker -> tracker.registerWebRtcStatsModule(name, uuid));
    }

    /** Turns the encodings of the stream's video sender on or off without renegotiating. */
    public void activeVideoStream(String streamId, boolean active) {
        pcExecutor.execute(() -> {
            RtpSender sender = getVideoRtpSender(streamId);
            if (disposed || sender == null) {
                return;
            }
            RtpParameters parameters = sender.getParameters();
            for (RtpParameters.Encoding encoding : parameters.encodings) {
                encoding.active = active;
            }
            sender.setParameters(parameters);
        });
    }

    /** Sends a new offer for the current streams. */
    public void reoffer() {
        createOffer("reoffer");
    }

    /**
     * A "soac" message of the server for this channel: {"type":"answer"|"offer","sdp":...} or
     * {"type":"candidate","candidate":{"sdpMid","sdpMLineIndex","candidate"}}.
     */
    public void processSignalingMessage(JSONObject data) {
        String type = data.optString("type");
        if ("answer".equals(type) || "offer".equals(type)) {
            setRemoteDescription(new SessionDescription(SessionDescription.Type.fromCanonicalForm(type),
                    data.optString("sdp")));
            if ("offer".equals(type)) {
                createAnswer();
            }
        } else if ("candidate".equals(type)) {
            JSONObject candidate = data.optJSONObject("candidate");
            if (candidate == null) {
                return;
            }
            final IceCandidate iceCandidate = new IceCandidate(candidate.optString("sdpMid"),
                    candidate.optInt("sdpMLineIndex"), candidate.optString("candidate"));
            pcExecutor.execute(() -> {
                if (!disposed && peerConnection != null) {
                    peerConnection.addIceCandidate(iceCandidate);
                }
            });
        } else {
            OwtLog.w(TAG, "unknown soac type " + type + " for channel " + key);
        }
    }

    /** Stats of the peer connection; without the native engine there are none to give. */
    public void getConnectionStats(final ActionCallback<RTCStatsReport> callback) {
        callbackExecutor.execute(() -> callback.onFailure(new OwtError("No peer connection stats: media engine is not available.")));
    }

    public void dispose() {
        disposed = true;
        pcExecutor.execute(() -> {
            if (peerConnection != null) {
                peerConnection.dispose();
                peerConnection = null;
            }
        });
    }
}
