/*
 * Drives one conference PeerConnection, either publishing a LocalStream or subscribing to a
 * JsonRemoteStream. publish or subscribe records codec preferences and starts an offer,
 * onCreateSuccess reorders codecs in the SDP, and the local description is then applied on
 * pcExecutor. PeerConnection callbacks are handed to callbackExecutor through small task classes
 * that call back into the static handle and notify methods here. ICE candidates are numbered in
 * arrival order and held in pendingCandidates until signaling first reaches STABLE, then flushed
 * in index order. SSRC groups for audio-selective streams are applied once signaling is stable and
 * can optionally be retained.
 */
package taurus;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

import org.webrtc.mozi.IceCandidate;
import org.webrtc.mozi.Logging;
import org.webrtc.mozi.MediaConstraints;
import org.webrtc.mozi.MediaStream;
import org.webrtc.mozi.PeerConnection;
import org.webrtc.mozi.RtpParameters;
import org.webrtc.mozi.RtpReceiver;
import org.webrtc.mozi.RtpSender;
import org.webrtc.mozi.RtpTransceiver;
import org.webrtc.mozi.SessionDescription;
import org.webrtc.mozi.StatsInfo;
import org.webrtc.mozi.WebRTCStatistics;

import owt.base.AudioCodecParameters;
import owt.base.AudioEncodingParameters;
import owt.base.CheckCondition;
import owt.base.LocalStream;
import owt.base.PCFactoryProxy;
import owt.base.PeerConnectionChannel;
import owt.base.RemoteStream;
import owt.base.Stream;
import owt.base.VideoCodecParameters;
import owt.base.VideoEncodingParameters;
import owt.base.statistics.ChannelEventTracker;
import owt.base.statistics.EndToEndDelayStats;
import owt.base.statistics.events.OnMediaConnectionFailedEvent;

/**
 * This class implements a PeerConnection wrapper for conference.
 */
class PeerChannel extends PeerConnectionChannel {
    private final static String TAG = "ConferencePeerConnectionChannel";
    /**
     * The published LocalStream or the subscribed JsonRemoteStream. publish or subscribe sets it,
     * and callbacks such as onSetSuccess and handleRemoteStream expect it to be set.
     */
    Stream stream;
    /**
     * At most one of sessionController and host is expected to be set. dispose asserts
     * this, then stops or releases whichever one is present.
     */
    PublishController sessionController;
    ChannelHost host;

    /**
     * Receives signaling updates and ICE-connected notices, routed to the publish or subscribe
     * monitor by isPublisher. When it is null, those updates are dropped.
     */
    protected MonitorContainer connectionListener;
    /**
     * Run when the DTLS handshake succeeds, if set. Nothing is run on a handshake error.
     */
    private Runnable dtlsHandshakeCallback;
    /**
     * Set to true by handleRemoteStream and never reset in this class.
     */
    boolean remoteStreamAdded;
    private boolean selectiveForwarding;

    /**
     * Latches to true on the first successful set that leaves signaling STABLE. This class never
     * resets it, so after that point candidates are forwarded at once instead of queued.
     */
    protected boolean signalingStable = false;
    /**
     * True after ICE reaches CONNECTED or COMPLETED, false after FAILED. Its value before the
     * failure goes into the media-failure event.
     */
    protected boolean iceConnected = false;
    /**
     * Lets restartIce proceed even when signaling is not STABLE.
     */
    protected boolean iceRestarting;
    /**
     * Candidates held until signaling is stable, keyed by arrival index. The TreeMap keeps them in
     * index order for flushing. Every access synchronizes on the map itself.
     */
    protected final Map<Long, IceCandidate> pendingCandidates = new TreeMap<>();
    /**
     * Only publish sets this. It stays null on a subscribing channel.
     */
    PublishOptions2 publishOptions = null;
    /**
     * One counter shared by added and removed candidate notifications, starting at 0, so indexes
     * rise across both kinds.
     */
    private AtomicLong candidateIndex = new AtomicLong(0);

    /**
     * When true, every SSRC group applied is also kept in ssrcGroups. When false, ssrcGroups is
     * cleared after it is applied on STABLE.
     */
    protected boolean retainSsrcGroups = false;
    protected Map<String, Map<Long, Long>> ssrcGroups;

    PeerChannel(String channelId,
                      PeerConnection.RTCConfiguration configuration, boolean isPublisher, boolean rtcpMuxPolicyNegotiate,
                      PeerConnectionChannelObserver observer, EventTrackerFactory<ChannelEventTracker> eventTrackerFactory, MonitorContainer listener,
                      boolean useDtls, ExecutorServiceProvider executorProvider, PCFactoryProxy pcFactoryProxy) {
        super(channelId, configuration, isPublisher, rtcpMuxPolicyNegotiate, observer, eventTrackerFactory, useDtls, executorProvider, pcFactoryProxy);
        connectionListener = listener;
    }

    public void setIceRestarting(boolean restarting) {
        this.iceRestarting = restarting;
    }

    void setDtlsHandshakeCallback(Runnable callback) {
        this.dtlsHandshakeCallback = callback;
    }

    /**
     * Only used for publishers, when the local offer is applied.
     */
    void setEndToEndDelayStats(EndToEndDelayStats endToEndDelayStats) {
        this.endToEndDelayStats = endToEndDelayStats;
    }

    void setSupportAudioSelective(boolean isSupportAudioSelective) {
        this.isSupportAudioSelective = isSupportAudioSelective;
    }

    void setSupportSimulcast(boolean isSupportSimulcast) {
        this.isSupportSimulcast = isSupportSimulcast;
    }

    void setRetainSsrcGroups(boolean retain) {
        this.retainSsrcGroups = retain;
    }

    void setSsrcGroups(Map<String, Map<Long, Long>> ssrcGroups) {
        this.ssrcGroups = ssrcGroups;
    }

    /**
     * Applies the groups to the peer connection right away. With retention on, it also merges them
     * into ssrcGroups; when none are held yet it adopts the caller's map itself, so later merges
     * also change that map.
     */
    void addSsrcGroups(Map<String, Map<Long, Long>> ssrcGroups) {
        peerConnection.addSSRCGroups(ssrcGroups);
        if (retainSsrcGroups) {
            if (null == this.ssrcGroups) {
                this.ssrcGroups = ssrcGroups;
            } else {
                // A key that is already held has its group map replaced by the new one.
                this.ssrcGroups.putAll(ssrcGroups);
            }
        }
    }

    /**
     * Removes the groups from the peer connection first. The retained map then drops entries by
     * key only, skipping null keys, and is left untouched when retention is off or no map is held.
     */
    void removeSsrcGroups(Map<String, Map<Long, Long>> ssrcGroups) {
        peerConnection.removeSSRCGroups(ssrcGroups);
        if (retainSsrcGroups && null != this.ssrcGroups) {
            for (String id : ssrcGroups.keySet()) {
                if (id != null) {
                    this.ssrcGroups.remove(id);
                }
            }
        }
    }

    /**
     * True only for a JsonRemoteStream whose isCodecPresent reports true. A published LocalStream
     * always gives false.
     */
    boolean isAudioSelectiveStream() {
        if (stream instanceof JsonRemoteStream) {
            JsonRemoteStream jsonRemoteStream = (JsonRemoteStream) stream;
            return jsonRemoteStream.isCodecPresent();
        }
        return false;
    }

    /**
     * Sets up a publishing channel: binds the stream to pcExecutor, uses its id as the stats
     * channel id, records codec names in option order for SDP preference, adds the media stream,
     * then starts an offer. options may be null, and an empty video or audio list leaves that
     * preference unset.
     */
    void publish(LocalStream stream, PublishOptions2 options) {
        this.stream = stream;
        this.stream.setExecutor(pcExecutor);
        statsChannelId = this.stream.id();
        if (null != options && null != options.videoEncodingParameters && options.videoEncodingParameters.size() != 0) {
            videoCodecs = new ArrayList<>();
            for (VideoEncodingParameters video : options.videoEncodingParameters) {
                videoCodecs.add(video.codec.name);
            }
            // maxBitrate is read statically from VideoEncodingParameters, not from any one entry
            // of options.videoEncodingParameters. The audio limit below works the same way.
            setVideoMaxBitrate(VideoEncodingParameters.maxBitrate);
        }
        if (null != options && null != options.audioEncodingParameters && options.audioEncodingParameters.size() != 0) {
            audioCodecs = new ArrayList<>();
            for (AudioEncodingParameters audio : options.audioEncodingParameters) {
                audioCodecs.add(audio.codec.name);
            }
            setAudioMaxBitrate(AudioEncodingParameters.maxBitrate);
        }
        // Kept for onSetSuccess, which copies its degradationPreference onto the video sender.
        publishOptions = options;
        // The stream is added before createOffer so that the offer describes its tracks.
        addStream(GetMediaStream(stream));
        createOffer("publish");
    }

    /**
     * Same setup as publish, but no media is added and no bitrate is set. Codec names come from
     * options.video.codecs and options.audio.codecs, and publishOptions stays null.
     */
    void subscribe(JsonRemoteStream stream, SubscribeOptions options) {
        this.stream = stream;
        this.stream.setExecutor(pcExecutor);
        statsChannelId = this.stream.id();
        if (null != options && null != options.video && options.video.codecs.size() != 0) {
            videoCodecs = new ArrayList<>();
            for (VideoCodecParameters video : options.video.codecs) {
                videoCodecs.add(video.name);
            }
        }
        if (null != options && null != options.audio && options.audio.codecs.size() != 0) {
            audioCodecs = new ArrayList<>();
            for (AudioCodecParameters audio : options.audio.codecs) {
                audioCodecs.add(audio.name);
            }
        }
        createOffer("subscribe");
    }

    /**
     * Re-offers with ICE restart when signaling is STABLE. In any other state it goes ahead only
     * if iceRestarting was set, and otherwise only logs a warning.
     */
    void restartIce() {
        if (signalingState == PeerConnection.SignalingState.STABLE) {
            reofferWithIceRestart();
        } else {
            if (iceRestarting) {
                Logging.w(TAG, "iceRestart continue with unexpected state " + signalingState);
                reofferWithIceRestart();
            } else {
                Logging.w(TAG, "iceRestart skipped with unexpected state " + signalingState);
            }
        }
    }

    void reofferWithIceRestart() {
        // Each call appends another IceRestart=true pair to sdpConstraints, and this class never
        // removes these pairs.
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("IceRestart", String.valueOf(true)));
        createOffer("reoffer");
    }

    @Override
    public synchronized void dispose() {
        // The base channel is torn down first, then the channel is removed from ChannelRegistry,
        // then the controller is stopped or the handler released.
        super.dispose();
        PcChannelGuard.getInstance().unregister(this);
        if (sessionController != null) {
            CheckCondition.DCHECK(host == null);
            sessionController.stop();
        }
        if (host != null) {
            CheckCondition.DCHECK(sessionController == null);
            host.release();
        }
    }

    /**
     * Does nothing until publish or subscribe has set the stream. After that, it forces encoder
     * fallback for that stream's id.
     */
    public void fallbackVideoEncoder() {
        if (stream != null) {
            forceVideoEncoderFallback(stream.id());
        }
    }

    public String getStatsChannelId2() {
        return statsChannelId;
    }

    public boolean isPublishing() {
        return isPublisher;
    }

    /**
     * Appends stats only on publishing channels: audio send stats when an audio SSRC is known,
     * plus video send and bandwidth-estimation stats when a video SSRC is known and the video
     * source is not screen-cast. Subscribers add nothing.
     */
    public void collectStats(ArrayList<StatsInfo> statsGroups) {
        WebRTCStatistics webRTCStatistics = new WebRTCStatistics(configHelper.getNativeMcsConfig());
        if (isPublisher) {
            if (audioMainSsrc != null && !audioMainSsrc.isEmpty()) {
                statsGroups.add(webRTCStatistics.getStatisticsInfo("audio_send_stream", audioMainSsrc));
            }
            if (videoMainSsrc != null && !videoMainSsrc.isEmpty() && stream != null && !stream.getStreamSourceInfo().videoSourceInfo.type.equals("screen-cast")) {
                StatsInfo videoStats = webRTCStatistics.getStatisticsInfo("video_send_stream", videoMainSsrc);
                // BWE stats are keyed by the video SSRC by default. With audio BWE stats enabled
                // they use offerSessionId instead, and fall back to the SSRC with a warning when
                // that id is empty.
                String bweId = videoMainSsrc;
                if (configHelper.getStatsConfig().isEnableAudioBweStats()) {
                    if (!offerSessionId.isEmpty()) {
                        bweId = offerSessionId;
                    } else {
                        Logging.w(TAG, "Get bwe index error, offer session id is nul, channel id:" + statsChannelId);
                    }
                }
                StatsInfo bweStats = webRTCStatistics.getStatisticsInfo("bwe", bweId);
                // Video and BWE entries are always appended as a pair, video first.
                statsGroups.add(videoStats);
                statsGroups.add(bweStats);
            }
        }
    }

    public StatsInfo getQualityStats() {
        WebRTCStatistics webRTCStatistics = new WebRTCStatistics(configHelper.getNativeMcsConfig());
        if (videoMainSsrc != null && !videoMainSsrc.isEmpty()) {
            // Publishers query the send-stream key and subscribers the receive-stream key. With no
            // video SSRC the method returns null.
            return webRTCStatistics.processQualityMonitorStatistics(isPublisher ? "video_send_stream" : "video_recv_stream", videoMainSsrc);
        }
        return null;
    }


    //////////////////////////////////
    ////     PeerConnection Observer
    //////////////////////////////////
    @Override
    public void onCreateSuccess(SessionDescription sdp) {
        Logging.d(TAG, "onCreateSuccess: signalingState = " + signalingState + "," + key);
        // A late callback after dispose is dropped, so a disposed peer connection is never given a
        // description.
        if (disposed) {
            return;
        }
        localSdp = sdp;
        // Audio codecs are preferred first, then video, each pass starting from the previous
        // result. A null list skips that pass.
        if (null != audioCodecs) {
            localSdp = preferCodecs(localSdp, false);
        }
        if (null != videoCodecs) {
            localSdp = preferCodecs(localSdp, true);
        }
        // Setting the description is posted to pcExecutor instead of being done on the callback
        // thread.
        pcExecutor.execute(LocalOfferRunnable.create(this));
    }

    /**
     * Runs on pcExecutor and checks disposed again, since the channel may be disposed after the
     * task was queued. For publishers with delay stats it reports the peer connection's current
     * local description, which is still the earlier one because setLocalDescription comes after
     * it.
     */
    static void applyLocalOffer(PeerChannel channel) {
        if (channel.disposed) {
            return;
        }
        if (channel.isPublisher && channel.endToEndDelayStats != null) {
            channel.endToEndDelayStats.onStreamDetailToStats(channel.key,
                channel.peerConnection.getLocalDescription(),
                true);
        }
        // The SDP text is registered before the description is set. The channel is the observer,
        // so onSetSuccess or onSetFailure follows.
        channel.registerWebRtcModule("offer", channel.localSdp.description);
        channel.peerConnection.setLocalDescription(channel, channel.localSdp);
    }

    /**
     * Runs after either local or remote description is set, and branches on the signaling state at
     * that moment. HAVE_LOCAL_OFFER means the offer was applied; STABLE means the remote answer
     * was applied.
     */
    @Override
    public void onSetSuccess() {
        Logging.d(TAG, "onSetSuccess: signalingState = " + signalingState + "," + key);
        if (signalingState == PeerConnection.SignalingState.HAVE_LOCAL_OFFER) {
            // The description is sent to the observer on callbackExecutor, while the offer-sent
            // event is tracked on pcExecutor. sendOfferTs is stamped between posting the two
            // tasks.
            callbackExecutor.execute(LocalDescriptionRunnable.create(this));
            sendOfferTs = System.currentTimeMillis();
            pcExecutor.execute(OfferSentRunnable.create(this));
        }
        // Bitrate limits are only applied for a published LocalStream, keyed by that stream's id.
        if (signalingState == PeerConnection.SignalingState.HAVE_LOCAL_OFFER && stream instanceof LocalStream) {
            applyMaxBitrate(stream.id());
        }
        if (signalingState == PeerConnection.SignalingState.STABLE) {
            // From here on, handleIceCandidate forwards new candidates directly instead of
            // queueing them.
            // Applied remote SDP, process pending candidates
            synchronized (pendingCandidates) {
                signalingStable = true;
                // TreeMap iteration gives ascending index order. For example, queued indexes 2, 0
                // and 1 are sent as 0, 1 and 2.
                for (Map.Entry<Long, IceCandidate> entry : pendingCandidates.entrySet()) {
                    Long index = entry.getKey();
                    IceCandidate candidate = entry.getValue();
                    observer.onIceCandidate(key, index, candidate);
                }
                pendingCandidates.clear();
            }
            // Copies the degradation preference from publishOptions onto the video sender, writing
            // the parameters back only when the values differ.
            RtpSender videoSender = getVideoRtpSender(stream.id());
            if (null != videoSender && null != publishOptions) {
                RtpParameters parameters = videoSender.getParameters();
                if (null != parameters && parameters.degradationPreference != publishOptions.degradationPreference) {
                    parameters.degradationPreference = publishOptions.degradationPreference;
                    videoSender.setParameters(parameters);
                }
            }
            // SSRC groups given through setSsrcGroups are applied once signaling is stable.
            // Without retention the map is then cleared so a later STABLE does not apply them
            // again. With retention, merging the map into itself leaves it unchanged.
            if (isSupportAudioSelective && isAudioSelectiveStream()) {
                if (ssrcGroups != null && !ssrcGroups.isEmpty()) {
                    addSsrcGroups(ssrcGroups);
                    if (!retainSsrcGroups) {
                        ssrcGroups.clear();
                    }
                }
            }
        }
    }

    /**
     * Runs on callbackExecutor. It skips the call when disposed or when there is no observer, and
     * otherwise passes the key and localSdp, which is the codec-reordered description.
     */
    static void dispatchLocalDescription(PeerChannel channel) {
        if (channel.disposed) {
            return;
        }
        if (channel.observer != null) {
            channel.observer.onLocalDescription(channel.key, channel.localSdp);
        }
    }

    /**
     * Runs on pcExecutor and records the send_offer event only when an event tracker is present.
     */
    static void trackOfferSent(PeerChannel channel) {
        if (channel.disposed) {
            return;
        }
        channel.eventTracker.ifPresent(ChannelSoacConsumer.getInstance());
    }

    @Override
    public void onCreateFailure(String error) {
        Logging.e(TAG, "onCreateFailure: " + error);
        // The error is forwarded to the observer on callbackExecutor, the same thread the other
        // observer calls use.
        callbackExecutor.execute(CreateErrorRunnable.create(this, error));
    }

    static void notifyCreateFailure(PeerChannel channel, String error) {
        channel.observer.onError(channel.key, error, false);
    }

    @Override
    public void onSetFailure(String error) {
        Logging.e(TAG, "onCreateFailure: " + error);
        callbackExecutor.execute(SetErrorRunnable.create(this, error));
    }

    /**
     * Both failure notifications need a non-null observer.
     */
    static void notifySetFailure(PeerChannel channel, String error) {
        channel.observer.onError(channel.key, error, false);
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState newState) {
        // The state is recorded at once on the callback thread because onSetSuccess and restartIce
        // branch on signalingState. The monitor that gets the update is chosen by isPublisher.
        this.signalingState = newState;
        if (connectionListener != null) {
            if (isPublisher) {
                connectionListener.getPublishMonitor().onSignalingState(key, newState);
            } else {
                connectionListener.getSubscribeMonitor().onSignalingState(key, newState);
            }
        }
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
        callbackExecutor.execute(IceStateTask.create(this, newState));
    }

    /**
     * CLOSED reports an error with an empty message. CONNECTED or COMPLETED notifies the monitor
     * and sets iceConnected. FAILED records a failure event and clears iceConnected. Any other
     * state, such as CHECKING or DISCONNECTED, changes nothing.
     */
    static void handleIceState(PeerChannel channel, PeerConnection.IceConnectionState newState) {
        if (newState == PeerConnection.IceConnectionState.CLOSED) {
            channel.observer.onError(channel.key, "", false);
        } else if (newState != PeerConnection.IceConnectionState.CONNECTED
                && newState != PeerConnection.IceConnectionState.COMPLETED) {
            if (newState == PeerConnection.IceConnectionState.FAILED) {
                // Report the failure with the connection state seen before it.
                channel.eventTracker.ifPresent(MediaFailedConsumer.create(channel));
                channel.iceConnected = false;
            }
        } else {
            if (channel.connectionListener != null) {
                if (channel.isPublisher) {
                    channel.connectionListener.getPublishMonitor().markIceConnected(channel.key);
                } else {
                    channel.connectionListener.getSubscribeMonitor().markIceConnected(channel.key);
                }
            }
            channel.iceConnected = true;
        }
    }

    /**
     * Reached through MediaFailedConsumer when the channel's tracker is present.
     */
    static void trackMediaConnectionFailed(PeerChannel channel, ChannelEventTracker eventTracker) {
        eventTracker.track(new OnMediaConnectionFailedEvent(channel.isPublisher, channel.iceConnected));
    }

    @Override
    public void onIceConnectionDtlsHandShakeSuccess() {
        if (dtlsHandshakeCallback != null) {
            // Runs directly on the thread that delivers the callback, not on callbackExecutor.
            dtlsHandshakeCallback.run();
        }

    }

    @Override
    public void onIceConnectionDtlsHandShakeError() {

    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        // The index is taken on the callback thread before the task is posted, so it follows the
        // order in which candidates were generated.
        Long index = candidateIndex.getAndIncrement();
        callbackExecutor.execute(IceCandidateTask.create(this, index, candidate));
    }

    /**
     * Forwards the candidate directly once signaling has been stable. Before that it queues the
     * candidate by index, for onSetSuccess to flush.
     */
    static void handleIceCandidate(PeerChannel channel, Long index, IceCandidate candidate) {
        synchronized (channel.pendingCandidates) {
            if (channel.signalingStable) {
                channel.observer.onIceCandidate(channel.key, index, candidate);
            } else {
                // Held back until the signaling state becomes stable.
                channel.pendingCandidates.put(index, candidate);
            }
        }
    }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
        // Removals take an index from the same counter as additions; after candidates 0 and 1, a
        // removal gets 2. Removals are forwarded at once, with no stable check and without
        // callbackExecutor.
        Long index = candidateIndex.getAndIncrement();
        observer.onIceCandidatesRemoved(key, index, candidates);
    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
        // Asserts that subscribe set the stream before any remote media arrives.
        CheckCondition.DCHECK(stream);
        callbackExecutor.execute(StreamTask.create(this, mediaStream));
    }

    /**
     * Assumes a subscribing channel: the stream is cast to JsonRemoteStream, given the media, then
     * reported to the observer as a RemoteStream.
     */
    static void handleRemoteStream(PeerChannel channel, MediaStream mediaStream) {
        channel.remoteStreamAdded = true;
        ((JsonRemoteStream) channel.stream).attachStream(mediaStream);
        channel.observer.onAddStream(channel.key, (RemoteStream) channel.stream);
    }

    /**
     * Tells the subscribed stream its media was removed. The MediaStream from onRemoveStream is
     * not passed along.
     */
    static void handleChannel(PeerChannel channel) {
        ((JsonRemoteStream) channel.stream).notifyEnded();
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
        callbackExecutor.execute(ChannelTask.create(this));
    }

    /**
     * Renegotiation, track and add-track callbacks are ignored. Offers here are started only by
     * publish, subscribe and reofferWithIceRestart.
     */
    @Override
    public void onRenegotiationNeeded() {

    }

    @Override
    public void onTrack(RtpTransceiver transceiver) {

    }

    @Override
    public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {

    }

    public boolean isRemoteStreamAdded() {
        return remoteStreamAdded;
    }

    public boolean isSelectiveForwarding() {
        return selectiveForwarding;
    }

    public void setSelectiveForwarding(boolean selectiveForwarding) {
        this.selectiveForwarding = selectiveForwarding;
    }
}
