/*
 * Drives one conference peer connection that either publishes local media or receives subscribed
 * streams, from offer creation through ICE restart. Setup calls record codec lists and per-stream
 * metadata, create an offer, and the SDP callbacks reorder codecs before applying descriptions on
 * pcExecutor. When signaling reaches STABLE, queued ICE candidates are flushed, the ready callback
 * runs, and after an ICE restart the tracks and bitrates are rebuilt from the stored publish or
 * subscribe maps. Observer callbacks run on callbackExecutor and peer-connection work on
 * pcExecutor, while the maps keyed by media stream id tie senders to their maximum bitrates.
 */
package taurus;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.webrtc.mozi.AudioTrack;
import org.webrtc.mozi.IceCandidate;
import org.webrtc.mozi.LeakMonitor;
import org.webrtc.mozi.Logging;
import org.webrtc.mozi.MediaStream;
import org.webrtc.mozi.PeerConnection;
import org.webrtc.mozi.RtpParameters;
import org.webrtc.mozi.RtpSender;
import org.webrtc.mozi.SessionDescription;
import org.webrtc.mozi.VideoTrack;

import owt.base.AudioCodecParameters;
import owt.base.AudioEncodingParameters;
import owt.base.CheckCondition;
import owt.base.LocalStream;
import owt.base.MediaConstraints;
import owt.base.PCFactoryProxy;
import owt.base.PeerConnectionChannel;
import owt.base.Stream;
import owt.base.VideoCodecParameters;
import owt.base.VideoEncodingParameters;
import owt.base.log.OwtLog;
import owt.base.statistics.ChannelEventTracker;
import owt.base.statistics.events.ChannelSoacEvent;
import owt.base.statistics.events.OnMediaConnectionFailedEvent;
import owt.base.thread.WorkExecutor;

class ConferencePeerConnectionChannel2 extends PeerChannel {

    private static final String logTag = "ConferencePeerConnectionChannel2";

    /**
     * Error string passed to observer.onError when the ICE connection reports CLOSED.
     */
    public static String iceConnectionStateClosed = "IceConnectionStateClosed";

    private StreamManager localStreamFactory;
    private LocalStream localStream;
    /**
     * Selects the publish branch or the subscribe branch in recoverCurrentTracks and in
     * reofferWithIceRestart; only setupPublish sets it true, and dispose and setupSubscribe set it
     * false.
     */
    private boolean publishing = false;
    /**
     * Makes disableLocalTracks act at most once until dispose resets it, even though every STABLE
     * transition calls it.
     */
    private boolean tracksDisabled = false;
    /**
     * Set true by the work that runs after signaling reaches STABLE; the three-second check in
     * handleFailoverAnswer reads it.
     */
    boolean receiveReady = false;

    /**
     * Same map object the caller passed to setupPublish, keyed by publish stream id, so dispose
     * clearing it also empties the caller's map.
     */
    private Map<String, PublishContext> publishInfos;

    /**
     * Run once each time signaling reaches STABLE; the field is never cleared, so a later
     * renegotiation or ICE restart runs it again.
     */
    Runnable readyCallback = null;

    /**
     * Map object handed to setRemoteStreams, keyed by subscription; remote streams are matched
     * through getInfo(), and dispose clears it.
     */
    Map<String, StreamOptions> subscribeInfos;
    final StatsMonitor trackerProvider;
    /**
     * Keyed by media stream id, like the sender maps filled in addLocalStream; applyMaxBitrate
     * needs an entry both here and in the sender map before it acts.
     */
    protected ConcurrentHashMap<String, Integer> videoMaxBitrates;
    protected ConcurrentHashMap<String, Integer> audioMaxBitrates;

    private PCFactoryProxy pcFactoryProxy;

    /**
     * Besides calling the base constructor, keeps the tracker provider so the event tracker can be
     * swapped in later, and creates empty bitrate maps that addLocalStream fills.
     */
    ConferencePeerConnectionChannel2(String key,
                                     PeerConnection.RTCConfiguration configuration,
                                     boolean isSupportTrickleIce,
                                     boolean isSupportSimulcast,
                                     PeerConnectionChannel.PeerConnectionChannelObserver observer,
                                     StatsMonitor trackerProvider,
                                     MonitorContainer monitorContainer,
                                     boolean isSupportAudioSelective,
                                     PeerConnectionChannel.ExecutorServiceProvider exeProvider
            , PCFactoryProxy pcFactoryProxy) {
        // The channel key selects the initial event tracker; updateEventTracker may replace it
        // later if it is still empty.
        super(key, configuration, isSupportTrickleIce, isSupportSimulcast, observer, trackerProvider.getChannelEventTracker(key), monitorContainer, isSupportAudioSelective, exeProvider, pcFactoryProxy);
        this.trackerProvider = trackerProvider;
        videoMaxBitrates = new ConcurrentHashMap<>();
        audioMaxBitrates = new ConcurrentHashMap<>();
        this.pcFactoryProxy = pcFactoryProxy;
    }

    /**
     * Hands the raw track descriptions to the peer connection first, then registers each session's
     * senders and default bitrates, so the sender lookup in addLocalStream can find the new
     * tracks.
     */
    void addStreams(List<SessionEntry> sessions,
                    List<PeerConnection.RTCTrackInfo> trackInfos) {

        addTracks(trackInfos);

        for (SessionEntry entry : sessions) {
            LocalStream stream = entry.getStream();
            // Each local stream is bound to this channel's pcExecutor before its media stream is
            // registered.
            stream.setExecutor(pcExecutor);
            addLocalStream(GetMediaStream(stream), entry.getConfig());
        }

    }

    /**
     * Runs in the reverse order of addStreams: sender and bitrate entries are dropped by stream id
     * before the tracks leave the peer connection.
     */
    void removeStreams(List<StreamSession> sessions,
                       List<PeerConnection.RTCTrackInfo> trackInfos) {
        for (StreamSession session : sessions) {
            removeStream(session.getStreamId());
        }

        removeTracks(trackInfos);
    }

    /**
     * Replaces the whole subscription map rather than merging, so remote streams missing from
     * infos can no longer be found by onAddStream or findRemoteStream.
     */
    void setRemoteStreams(Map<String, StreamOptions> infos,
                          List<PeerConnection.RTCTrackInfo> trackInfos) {
        subscribeInfos = infos;
        addTracks(trackInfos);
    }

    void removeRemoteTracks(List<PeerConnection.RTCTrackInfo> trackInfos) {
        removeTracks(trackInfos);
    }

    /**
     * Needs localStreamFactory, which only setupPublish assigns, so it must not run before
     * setupPublish; reofferWithIceRestart calls it only while publishing.
     */
    void addDefaultLocalStream() {
        ScreencastCapturer vsc = new ScreencastCapturer(640, 480, 24);
        LocalStream ls = localStreamFactory.createLocalStream(vsc, new MediaConstraints.AudioTrackConstraints(), pcExecutor);
        // The stream is added to the peer connection and then stored both in the base field
        // stream, read by onSetSuccess, and in localStream, read by disableLocalTracks.
        addStream(GetMediaStream(ls));
        stream = ls;
        localStream = ls;
    }

    /**
     * Mutes every audio and video track of the default local stream once, after negotiation
     * completes, so the placeholder stream carries no live media.
     */
    void disableLocalTracks() {
        if (localStream != null && !tracksDisabled) {
            ArrayList<String> trackIds = new ArrayList<String>();
            for (AudioTrack track : localStream.mediaStream.audioTracks) {
                track.setEnabled(false);
            }
            for (VideoTrack track : localStream.mediaStream.videoTracks) {
                track.setEnabled(false);
            }

            // The id list passed here is freshly created and left empty, so no sender matches
            // inside deactivateSenders.
            deactivateSenders(trackIds, false);
            tracksDisabled = true;
        }
    }

    /**
     * Sets every encoding of each sender whose track id is listed to inactive and writes the
     * parameters back; the boolean argument is not read.
     */
    void deactivateSenders(List<String> trackIds, boolean enable){
        // After a restart or dispose the peer connection can be null, and the call then only logs.
        if (peerConnection == null){
            Logging.w(logTag, "ActiveLocalStream abort, peerconnection is null");
            return;
        }
        List<RtpSender> senders = peerConnection.getSenders();
        for (RtpSender sender : senders) {
            if(trackIds.contains(sender.track().id())) {
                RtpParameters parameters = sender.getParameters();
                // Deactivating all encodings stops every layer, simulcast ones included, of the
                // matched sender.
                for (RtpParameters.Encoding encode : parameters.encodings) {
                    encode.active = false;
                }
                // Parameters returned by getParameters are a working copy here, so nothing changes
                // until setParameters is called with them.
                sender.setParameters(parameters);
            }
        }
    }

    /**
     * Stores the stream factory, the publish metadata map and the ready callback, derives codec
     * preference lists, then adds the default local stream and creates the publish offer; the
     * ready callback runs later, when onSetSuccess sees STABLE.
     */
    void setupPublish(PublishOptions2 publishOptions,
                      Runnable callback,
                      StreamManager streamFactory,
                      Map<String, PublishContext> publishInfos) {

        localStreamFactory = streamFactory;
        this.publishInfos = publishInfos;
        readyCallback = callback;
        publishing = true;

        // Codec lists stay as they were unless at least one encoding parameter is given, and a
        // non-null list later makes onCreateSuccess and setRemoteDescription reorder SDP codecs in
        // list order.
        if (publishOptions != null && publishOptions.videoEncodingParameters != null &&
                publishOptions.videoEncodingParameters.size() != 0) {
            videoCodecs = new ArrayList<>();
            for(VideoEncodingParameters par : publishOptions.videoEncodingParameters) {
                videoCodecs.add(par.codec.name);
            }
            // The bitrate comes from the static maxBitrate on VideoEncodingParameters, not from
            // any one entry of the list.
            setVideoMaxBitrate(VideoEncodingParameters.maxBitrate);
        }
        if (publishOptions != null && publishOptions.audioEncodingParameters != null &&
                publishOptions.audioEncodingParameters.size() != 0) {
            audioCodecs = new ArrayList<>();
            for(AudioEncodingParameters par : publishOptions.audioEncodingParameters) {
                audioCodecs.add(par.codec.name);
            }
            setAudioMaxBitrate(AudioEncodingParameters.maxBitrate);
        }
        this.publishOptions = publishOptions;

        // The offer is created only after the options are stored, because the codec lists and
        // publishOptions are read during SDP handling and STABLE processing.
        addDefaultLocalStream();
        createOffer("publish");
    }

    /**
     * Marks the channel as a subscriber, stores the ready callback, collects codec names from the
     * subscription options and then starts the subscribe offer.
     */
    void setupSubscribe(SubscribeOptions option, Runnable readyCallback) {
        publishing = false;
        this.readyCallback = readyCallback;
        // Null options or null codec lists leave the earlier audioCodecs and videoCodecs
        // untouched.
        if (option != null && option.audio != null && option.audio.codecs != null) {
            audioCodecs = new ArrayList<>();
            for(AudioCodecParameters par : option.audio.codecs) {
                audioCodecs.add(par.name);
            }
        }
        if (option != null && option.video != null && option.video.codecs != null) {
            videoCodecs = new ArrayList<>();
            for(VideoCodecParameters par : option.video.codecs) {
                videoCodecs.add(par.name);
            }
        }
        createOffer("subscribe");

    }

    public String getConnectionKey() {
        return key;
    }



    /**
     * Both statistics ids return the channel key, so stats from either path share one identifier.
     */
    @Override
    public String getStatsChannelId2() {
        return getConnectionKey();
    }

    @Override
    public String getStatsChannelId() {
        return getConnectionKey();
    }

    /**
     * Wraps the answer text as an SDP answer, records the time since the last offer was sent as a
     * recv_answer event, and applies it through setRemoteDescription.
     */
    public void handleFailoverAnswer(String connection_id, String answer) throws JSONException {
        OwtLog.w(logTag, "failover: process signaling message for connection " + connection_id + ".");
        SessionDescription sdp = new SessionDescription(SessionDescription.Type.fromCanonicalForm("answer"), answer);
        // sendOfferTs is stamped in onSetSuccess when the local offer is set; if no offer was sent
        // yet it holds whatever the base class left in it.
        final long elapsed = System.currentTimeMillis() - sendOfferTs;
        eventTracker.ifPresent(tracker -> tracker.track(new ChannelSoacEvent("recv_answer", elapsed)));
        setRemoteDescription(sdp);

        // The watchdog is scheduled only when pcExecutor can schedule; otherwise no delayed check
        // happens.
        if (pcExecutor instanceof ScheduledExecutorService) {
            ((ScheduledExecutorService) pcExecutor).schedule(new Runnable() {
                @Override
                public void run() {
                    // Only logs; three seconds after the answer, receiveReady is still false if
                    // signaling never reached STABLE.
                    if (!receiveReady) {
                        OwtLog.w(logTag, "no receive ready, connection_id= " + getConnectionKey());
                    }
                }
            }, 3000, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Reorders codecs in the created SDP, audio first and then video, and applies it as the local
     * description on pcExecutor; `this` is passed as the observer, so onSetSuccess follows.
     */
    @Override
    public void onCreateSuccess(SessionDescription sdp) {
        Logging.d(logTag, "onCreateSuccess: signalingState = " + signalingState + "," + key);
        // A dispose that finished before the callback stops the whole flow, and the check is
        // repeated inside the queued task because dispose can happen in between.
        if (disposed) return;
        localSdp = sdp;
        // preferCodecs is applied only for non-null lists; with both lists null the created SDP is
        // used unchanged.
        if (audioCodecs != null) {
            localSdp = preferCodecs(localSdp, false);
        }

        if (videoCodecs != null) {
            localSdp = preferCodecs(localSdp, true);
        }

        pcExecutor.execute(() -> {
            if (disposed) return;
            if (isPublisher && endToEndDelayStats != null) {
                endToEndDelayStats.onStreamDetailToStats(key, localSdp, true);
            }
            // Updating the event tracker and registering the SDP are posted to the tracker
            // provider so they run off the peer-connection thread.
            trackerProvider.post(() -> {
                updateEventTracker(trackerProvider.getChannelEventTracker(key));
                registerWebRtcModule("offer", localSdp.description);
            });
            // The munged SDP held in localSdp is both what gets applied here and what onSetSuccess
            // later hands to the observer.
            peerConnection.setLocalDescription(this, localSdp);
        });
    }

    /**
     * Applies the same codec reordering as onCreateSuccess to incoming SDP, feeds the delay stats
     * and simulcast format list, then sets it on pcExecutor.
     */
    @Override
    public void setRemoteDescription(SessionDescription sdp) {
        pcExecutor.execute(() -> {
            if (disposed()) return;
            SessionDescription remoteSdp = sdp;
            if (audioCodecs != null) {
                remoteSdp = preferCodecs(remoteSdp, false);
            }
            if (videoCodecs != null) {
                remoteSdp = preferCodecs(remoteSdp, true);
            }
            if (endToEndDelayStats != null) {
                endToEndDelayStats.onStreamDetailToStats(key, remoteSdp, false);
            }
            // Supported simulcast formats are read from the remote SDP only when simulcast is
            // enabled for this channel.
            if (isSupportSimulcast) {
                updateSupportedFormat(remoteSdp);
            }
            // A final copy is needed because remoteSdp is reassigned above and the lambda below
            // captures it.
            final SessionDescription answerSdp = remoteSdp;
            trackerProvider.post(() -> {
                updateEventTracker(trackerProvider.getChannelEventTracker(key));
                registerWebRtcModule("answer", answerSdp.description);
            });
            peerConnection.setRemoteDescription(this, remoteSdp);
        });
    }

    /**
     * Replaces the tracker only while the current one is empty, so a tracker already set is never
     * overwritten.
     */
    private void updateEventTracker(EventTrackerFactory<ChannelEventTracker> factory) {
        Logging.d("OWT", "mayUpdateChannelTrack, before : " + this.eventTracker + ", after : " + factory + ", key : " + this.key);
        if (eventTracker.isEmpty()) {
            eventTracker = factory;
        }
    }

    /**
     * Null lists are ignored and empty lists never reach the peer connection; peerConnection must
     * exist for a non-empty list.
     */
    void addTracks(List<PeerConnection.RTCTrackInfo> trackInfos) {
        if (trackInfos == null) return;

        OwtLog.i(logTag, "addTracks, size: " + trackInfos.size());
        if (trackInfos.size() > 0)
            peerConnection.addTracks(trackInfos);
    }

    void removeTracks(List<PeerConnection.RTCTrackInfo> trackInfos) {
        if (trackInfos == null) return;

        OwtLog.i(logTag, "removeTracks, size: " + trackInfos.size());
        if (trackInfos.size() > 0)
            peerConnection.removeTracks(trackInfos);
    }

    /**
     * Runs on callbackExecutor; a stream that reports invalid, or whose id matches no subscribed
     * remote stream by msId, is dropped without notifying the observer.
     */
    @Override
    public void onAddStream(final MediaStream mediaStream) {
        callbackExecutor.execute(() -> {
            if (mediaStream.isValid()) {
                JsonRemoteStream remoteStream = findRemoteStream(mediaStream.getId());
                OwtLog.i(logTag, "onAddStream, mediaStream id : " + mediaStream.getId() + " find RemoteStream : " + remoteStream);
                if (remoteStream != null) {
                    // The media stream is attached before the observer is told, so the observer
                    // sees a remote stream that already carries media.
                    remoteStream.setMediaStream(mediaStream, true);
                    observer.onAddStream(key, remoteStream);
                }
            }
        });
    }

    /**
     * The id is read before queuing so the task does not touch the media stream object later; the
     * matched remote stream is detached but the observer is not notified.
     */
    @Override
    public void onRemoveStream(MediaStream mediaStream) {
        final String streamId = mediaStream.getId();
        callbackExecutor.execute(() -> {
            JsonRemoteStream remoteStream = findRemoteStream(streamId);
            OwtLog.i(logTag, "onRemoveStream, mediaStream id : " + streamId + " find RemoteStream : " + remoteStream);
            if (remoteStream != null) {
                remoteStream.setMediaStream((MediaStream) null, true);
            }
        });
    }

    /**
     * Returns the first subscribed remote stream whose msId equals streamId, or null for an empty
     * id, no subscriptions, or no match.
     */
    private JsonRemoteStream findRemoteStream(String streamId) {
        if (!TextUtils.isEmpty(streamId) && subscribeInfos != null) {
            for (Map.Entry<String, StreamOptions> entry : subscribeInfos.entrySet()) {
                if (streamId.equals(entry.getValue().getInfo().msId())) {
                    return entry.getValue().getInfo();
                }
            }
        }

        return null;
    }

    /**
     * Called after either description is set; the current signaling state tells which.
     * HAVE_LOCAL_OFFER means the local offer is in place, and STABLE means the answer was applied
     * and negotiation is complete.
     */
    @Override
    public void onSetSuccess() {
        CheckCondition.DCHECK(pcExecutor);

        Logging.d(logTag, "onSetSuccess: signalingState = " + signalingState + "," + key);
        if (signalingState == PeerConnection.SignalingState.HAVE_LOCAL_OFFER) {
            callbackExecutor.execute(() -> {
                if (disposed) return;
                if (observer != null) {
                    observer.onLocalDescription(key, localSdp);
                }
            });
            // This timestamp is the start point for the recv_answer delay measured in
            // handleFailoverAnswer.
            sendOfferTs = System.currentTimeMillis();
            pcExecutor.execute(() -> {
                if (disposed) return;
                eventTracker.ifPresent(tracker -> tracker.track(new ChannelSoacEvent("send_offer", -1L)));
            });
        }

        // Bitrate limits go on when a local stream exists, at the point the offer has been set
        // locally.
        if (signalingState == PeerConnection.SignalingState.HAVE_LOCAL_OFFER &&
                stream instanceof LocalStream) {
            applyMaxBitrate(stream.id());
        }

        // Candidates gathered before STABLE were held in pendingCandidates; they are sent to the
        // observer under its lock in key order of the map, then cleared, so each is delivered
        // once.
        if (signalingState == PeerConnection.SignalingState.STABLE) {
            signalingStable = true;
            synchronized (pendingCandidates) {
                for (Map.Entry<Long, IceCandidate> entry : pendingCandidates.entrySet()) {
                    Long requestId = entry.getKey();
                    IceCandidate candidate = entry.getValue();
                    observer.onIceCandidate(key, requestId, candidate);
                }
                pendingCandidates.clear();
            }

            // Copies publishOptions.degradationPreference onto the video sender only when it
            // differs, which avoids needless setParameters calls.
            if (stream != null && publishOptions != null) {
                RtpSender rtpSender = getVideoRtpSender(stream.id());
                if (rtpSender != null) {
                    RtpParameters params = rtpSender.getParameters();
                    if (params != null && params.degradationPreference != publishOptions.degradationPreference) {
                        params.degradationPreference = publishOptions.degradationPreference;
                        rtpSender.setParameters(params);
                    }
                }
            }
            // This indicates either negotiation completed or ice failover.
            // Then, we do two things:
            // 1. recover all existing tracks if pc is failover.
            // 2. recover bandwidth if pc is failover.
            if (pcExecutor instanceof WorkExecutor) {
                ((WorkExecutor) pcExecutor).post(() -> {
                    // If the remote description is itself an offer, an answer is created before
                    // anything else runs.
                    if (isRemoteOffer()) {
                        createAnswer();
                    }
                    // Order matters: the placeholder tracks are muted and receiveReady set before
                    // the caller's callback runs, and tracks are rebuilt afterwards, only if an
                    // ICE restart is in progress.
                    disableLocalTracks();
                    receiveReady = true;
                    Runnable callback = readyCallback;
                    if (callback != null) {
                        callback.run();
                    }
                    recoverCurrentTracks();
                });
            } else {
                pcExecutor.execute(() -> {
                    if (isRemoteOffer()) {
                        createAnswer();
                    }
                    disableLocalTracks();
                    receiveReady = true;
                    Runnable callback = readyCallback;
                    if (callback != null) {
                        callback.run();
                    }
                    recoverCurrentTracks();
                });
            }
        }
    }

    /**
     * False without a peer connection; otherwise compares the remote description type with OFFER.
     */
    final boolean isRemoteOffer() {
        return (peerConnection != null) && (peerConnection.getRemoteDescription().type == SessionDescription.Type.OFFER);
    }

    /**
     * After an ICE restart the new peer connection has no tracks, so they are rebuilt from the
     * stored publish or subscribe data; it does nothing unless an IceRestart=true pair is in the
     * SDP constraints.
     */
    final void recoverCurrentTracks() {
        OwtLog.i(logTag, "recover current tracks.");
        if (!isFailover()) {
            OwtLog.w(logTag, "recoverCurrentTracks return for failover is false.");
            return;
        }

        List<PeerConnection.RTCTrackInfo> trackInfos = new ArrayList<>();
        boolean isAudioSelectiveAdded = false;
        // A publisher rebuilds send tracks from publishInfos; a subscriber rebuilds receive tracks
        // from subscribeInfos.
        if (publishing && !publishInfos.isEmpty()) {
            OwtLog.i(logTag, "failover: recover current tracks for pub.");
            for (final String streamId : publishInfos.keySet()) {
                final PublishContext info = publishInfos.get(streamId);
                LocalStream stream = info.getStream();
                OwtLog.d(logTag, "failover: streamId = " + streamId + ", publish info is null ? " + (info == null) + ", local stream is null ? " + (stream == null));
                if (stream != null) {
                    // Sender and bitrate entries are registered again so applyMaxBitrate at the
                    // end can find them for the new connection.
                    addLocalStream(stream.mediaStream, info.getSource());
                    for (AudioTrack audioTrack : stream.mediaStream.audioTracks) {
                        // Add audio track.
                        List<Stream.SsrcGroup> audioSsrcInfo = info.getSsrcGroups().get(audioTrack.id());
                        OwtLog.d(logTag, "failover: ssrc groups is null ? " + (audioSsrcInfo == null) + ", ssrc groups size = " + (audioSsrcInfo == null ? 0 : audioSsrcInfo.size()) + ".");
                        // An audio track is restored only if its track id has an ssrc group, and
                        // only the first group is used.
                        if (audioSsrcInfo != null && audioSsrcInfo.size() > 0) {
                            Stream.SsrcGroup ssrcGroup = audioSsrcInfo.get(0);
                            OwtLog.d(logTag, "failover: audio ssrc = " + ssrcGroup.ssrc + ", rtc ssrc = " + ssrcGroup.rtxSsrc + ".");
                            PeerConnection.RTCTrackInfo trackInfo = new PeerConnection.RTCTrackInfo();
                            // Direction 1 and media type 0 mark a sent audio track; direction 2
                            // marks received tracks below, and media type 1 marks video
                            // throughout.
                            trackInfo.setDirection(1);
                            trackInfo.setMediaType(0);
                            trackInfo.setStreamId(stream.mediaStream.getId());
                            trackInfo.getStreamParams().setId(audioTrack.id());
                            trackInfo.getStreamParams().setStreamIds(Collections.singletonList(stream.id()));
                            trackInfo.setTrack(audioTrack);
                            trackInfo.getStreamParams().setCname("");
                            trackInfo.getStreamParams().setGroupId("");
                            // The primary ssrc is added first and then paired with its
                            // retransmission ssrc as a FID pair.
                            trackInfo.getStreamParams().addSsrc(ssrcGroup.ssrc);
                            trackInfo.getStreamParams().addFidSsrc(ssrcGroup.ssrc, ssrcGroup.rtxSsrc);
                            trackInfos.add(trackInfo);
                        }
                    }
                    for (VideoTrack videoTrack : stream.mediaStream.videoTracks) {
                        // Add video track.
                        List<Stream.SsrcGroup> videoSsrcInfo = info.getSsrcGroups().get(videoTrack.id());
                        OwtLog.d(logTag, "failover: ssrc groups is null ? " + (videoSsrcInfo == null) + ", ssrc groups size = " + (videoSsrcInfo == null ? 0 : videoSsrcInfo.size()) + ".");
                        if (videoSsrcInfo != null && videoSsrcInfo.size() > 0) {
                            PeerConnection.RTCTrackInfo trackInfo = new PeerConnection.RTCTrackInfo();
                            trackInfo.setDirection(1);
                            trackInfo.setMediaType(1);
                            trackInfo.setStreamId(stream.mediaStream.getId());
                            trackInfo.getStreamParams().setId(videoTrack.id());
                            trackInfo.getStreamParams().setStreamIds(Collections.singletonList(stream.id()));
                            trackInfo.setTrack(videoTrack);
                            trackInfo.getStreamParams().setGroupId("");
                            trackInfo.getStreamParams().setCname("");
                            // With simulcast off, or a single ssrc group, only the first group is
                            // used: one ssrc with its FID and FEC pairs.
                            if (!isSupportSimulcast || videoSsrcInfo.size() == 1) {
                                Stream.SsrcGroup ssrcGroup = videoSsrcInfo.get(0);
                                OwtLog.d(logTag, "failover: video ssrc = " + ssrcGroup.ssrc + ", rtc ssrc = " + ssrcGroup.rtxSsrc + ", fec ssrc = " + ssrcGroup.fecSsrc + ".");
                                trackInfo.getStreamParams().addSsrc(ssrcGroup.ssrc);
                                trackInfo.getStreamParams().addFidSsrc(ssrcGroup.ssrc, ssrcGroup.rtxSsrc);
                                trackInfo.getStreamParams().addFecSsrc(ssrcGroup.ssrc, ssrcGroup.fecSsrc);
                            } else {
                                // Every layer adds its ssrc, FID pair and FEC pair; for groups
                                // with ssrcs 11, 12 and 13 the track gets three ssrcs, three FID
                                // pairs, three FEC pairs and SIM group [11, 12, 13].
                                List<Long> simSsrcs = new ArrayList<>();
                                for (Stream.SsrcGroup ssrcGroup : videoSsrcInfo) {
                                    trackInfo.getStreamParams().addSsrc(ssrcGroup.ssrc);
                                    trackInfo.getStreamParams().addFidSsrc(ssrcGroup.ssrc, ssrcGroup.rtxSsrc);
                                    trackInfo.getStreamParams().addFecSsrc(ssrcGroup.ssrc, ssrcGroup.fecSsrc);
                                    simSsrcs.add(ssrcGroup.ssrc);
                                }

                                // A SIM group is only meaningful with two or more layers, which
                                // the else branch already ensures when simulcast is on.
                                if (simSsrcs.size() > 1) {
                                    PeerConnection.SsrcGroup simSsrcGroup = new PeerConnection.SsrcGroup("SIM", simSsrcs);
                                    trackInfo.getStreamParams().getSsrcGroups().add(simSsrcGroup);
                                }
                            }
                            trackInfos.add(trackInfo);
                        }
                    }
                }
            }
        } else if(!publishing && subscribeInfos != null && !subscribeInfos.isEmpty()) {
            // Receive tracks are rebuilt per subscription from the remote stream's ssrc groups,
            // and only for kinds the subscription has enabled.
            OwtLog.i(logTag, "failover: recover current tracks for sub.");

            for (Map.Entry<String, StreamOptions> entry : subscribeInfos.entrySet()) {
                StreamOptions info = entry.getValue();
                JsonRemoteStream stream = info.getInfo();
                OwtLog.d(logTag, "failover: audio enable = " + info.isAudioEnabled() + ", video enable = " + info.isVideoEnabled() + ", stream is null ? " + (stream == null) + ".");
                if (stream == null) {
                    OwtLog.w(logTag, "failover: remote stream is null.");
                    continue;
                }

                if (info.isAudioEnabled()) {
                    // Add audio track.
                    List<Stream.SsrcGroup> audioSsrcInfo = stream.getAudioSsrcGroup();
                    if (audioSsrcInfo != null && !audioSsrcInfo.isEmpty()) {
                        Stream.SsrcGroup ssrcGroup = audioSsrcInfo.get(0);
                        PeerConnection.RTCTrackInfo trackInfo = new PeerConnection.RTCTrackInfo();
                        // Received tracks use the remote stream id and msId from the stored remote
                        // stream rather than local track ids.
                        trackInfo.setDirection(2);
                        trackInfo.setMediaType(0);
                        trackInfo.setStreamId(stream.id());
                        PeerConnection.StreamParams streamParams = trackInfo.getStreamParams();
                        streamParams.setId(stream.audioTrackId());
                        streamParams.setStreamIds(Collections.singletonList(stream.msId()));
                        streamParams.setGroupId("");
                        streamParams.setCname("");
                        streamParams.addSsrc(ssrcGroup.ssrc);
                        streamParams.addFidSsrc(ssrcGroup.ssrc, ssrcGroup.rtxSsrc);
                        // Marked selective only when the channel supports selective audio;
                        // isAudioSelectiveAdded is set for every restored audio track regardless.
                        if (isSupportAudioSelective) {
                            trackInfo.setSelectiveTrack(true);
                        }
                        trackInfos.add(trackInfo);
                        isAudioSelectiveAdded = true;
                    }
                }

                if (info.isVideoEnabled()) {
                    // Add video track.
                    List<Stream.SsrcGroup> videoSsrcInfo = stream.getVideoSsrcGroup();
                    // Received video takes only the first ssrc group, so simulcast layers are not
                    // rebuilt on the receive side.
                    if (videoSsrcInfo != null && !videoSsrcInfo.isEmpty()) {
                        Stream.SsrcGroup ssrcGroup = videoSsrcInfo.get(0);
                        PeerConnection.RTCTrackInfo trackInfo = new PeerConnection.RTCTrackInfo();
                        trackInfo.setDirection(2);
                        trackInfo.setMediaType(1);
                        trackInfo.setStreamId(stream.id());
                        PeerConnection.StreamParams streamParams = trackInfo.getStreamParams();
                        streamParams.setId(stream.videoTrackId());
                        streamParams.setStreamIds(Collections.singletonList(stream.msId()));
                        streamParams.setGroupId("");
                        streamParams.setCname("");
                        streamParams.addSsrc(ssrcGroup.ssrc);
                        streamParams.addFidSsrc(ssrcGroup.ssrc, ssrcGroup.rtxSsrc);
                        streamParams.addFecSsrc(ssrcGroup.ssrc, ssrcGroup.fecSsrc);
                        trackInfos.add(trackInfo);
                    }
                }
            }
        }

        // All rebuilt tracks go to the peer connection in a single addTracks call.
        if (!trackInfos.isEmpty()) {
            OwtLog.i(logTag, "failover: recover current tracks size : " + trackInfos.size() + ".");
            addTracks(trackInfos);
        }

        // Replace send encoding parameters.
        if (publishing && !publishInfos.isEmpty()) {
            // Bitrates are applied again for each published stream id after the tracks are back.
            for (final String streamId : publishInfos.keySet()) {
                applyMaxBitrate(streamId);
            }
        }

        // Replaces every IceRestart pair with one IceRestart=false pair, so isFailover reports
        // false until the next restart.
        CollectionUtils4.removeIf(getSdpConstraints().mandatory, pair -> pair.getKey().equals("IceRestart"));
        getSdpConstraints().mandatory.add(new org.webrtc.mozi.MediaConstraints.KeyValuePair("IceRestart",
                String.valueOf(false)));

        // Stored ssrc groups are pushed again only when a selective audio track was restored and
        // the feature is on.
        if (isAudioSelectiveAdded && isSupportAudioSelective) {
            if (ssrcGroups != null && ssrcGroups.size() > 0) {
                addSsrcGroups(ssrcGroups);
            }
        }
    }

    public org.webrtc.mozi.MediaConstraints getSdpConstraints() {
        return sdpConstraints;
    }

    /**
     * Scans the mandatory SDP constraints and returns true if any IceRestart pair has the value
     * "true".
     */
    private boolean isFailover() {
        boolean isFailover = false;
        for (final org.webrtc.mozi.MediaConstraints.KeyValuePair keyValuePair : getSdpConstraints().mandatory) {
            if (keyValuePair.getKey().equals("IceRestart") && keyValuePair.getValue().equals("true")) {
                isFailover = true;
                break;
            }
        }
        OwtLog.w(logTag, "failover is " + isFailover);
        return isFailover;
    }

    /**
     * Starts a restart from STABLE when none is active, continues one already marked by
     * iceRestarting in any state, and otherwise returns false without doing anything.
     */
    boolean tryIceRestart() {
        if (signalingState == PeerConnection.SignalingState.STABLE && !isFailover()) {
            reofferWithIceRestart();
            return true;
        } else if (iceRestarting) {
            Logging.w(logTag, "iceRestart continue with unexpected state " + signalingState);
            reofferWithIceRestart();
            return true;
        } else {
            Logging.w(logTag, "iceRestart skipped when failovering or with unexpected state " + signalingState);
            return false;
        }
    }

    /**
     * Marks the constraints for an ICE restart, replaces the peer connection, re-adds the default
     * local stream when publishing and sends a new offer tagged "reoffer".
     */
    @Override
    void reofferWithIceRestart() {
        OwtLog.i(logTag, "doIceRestart.");
        // This pair is what isFailover, and so recoverCurrentTracks, later detects.
        sdpConstraints.mandatory.add(new org.webrtc.mozi.MediaConstraints.KeyValuePair("IceRestart",
                String.valueOf(true)));
        resetForRestart();
        if (publishing) {
            addDefaultLocalStream();
        }
        createOffer("reoffer");
    }

    /**
     * Forgets the stored senders and local streams, queues disposal of the peer connection on
     * pcExecutor, and creates a new one from the same configuration.
     */
    private void resetForRestart() {
        videoRtpSenders.clear();
        audioRtpSenders.clear();
        localStream = null;
        stream = null;
        // Dispose the old peer connection on the pc thread.
        final PeerConnection oldPeerConnection = peerConnection;
        pcExecutor.execute(() -> {
            // Disposal runs under disposeLock and first detaches the media streams of every
            // subscribed remote stream.
            synchronized (disposeLock) {
                Logging.d("OWT", "did dispose peer connection channel " + key);
                if (oldPeerConnection != null) {
                    if (subscribeInfos != null && !subscribeInfos.isEmpty()) {
                        for (Map.Entry<String, StreamOptions> entry : subscribeInfos.entrySet()) {
                            entry.getValue().getInfo().setMediaStream((MediaStream) null, true);
                        }
                    }
                    oldPeerConnection.dispose();
                    LeakMonitor.deallocate("PeerConnection", isPublisher ? "publish" : "subscribe");
                }
                if (peerConnection == oldPeerConnection) {
                    peerConnection = null;
                }
            }
        });
        // Called on the current thread, right after the disposal task is queued.
        createPeerConnection2();
    }

    /**
     * Builds a peer connection from the stored configuration with this channel as observer; RCHECK
     * verifies the result, and the bandwidth estimation bitrates are applied to it.
     */
    private void createPeerConnection2() {
        peerConnection = pcFactoryProxy.getPeerConnectionFactory().createPeerConnection(configuration, this);
        CheckCondition.RCHECK(peerConnection);
        updateBWEBitrates();
    }

    /**
     * Runs on callbackExecutor: CLOSED reports an error, FAILED records an event and clears
     * iceConnected, CONNECTED and COMPLETED notify the monitor and set iceConnected; other states
     * do nothing.
     */
    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
        callbackExecutor.execute(() -> {
            if (newState == PeerConnection.IceConnectionState.CLOSED) {
                observer.onError(key, iceConnectionStateClosed, false);
            } else if (newState != PeerConnection.IceConnectionState.CONNECTED
                    && newState != PeerConnection.IceConnectionState.COMPLETED) {
                if (newState == PeerConnection.IceConnectionState.FAILED) {
                    // The event records iceConnected before it is cleared, so it shows whether the
                    // connection had been up when it failed.
                    eventTracker.ifPresent(tracker -> tracker.track(new OnMediaConnectionFailedEvent(isPublisher, iceConnected)));
                    iceConnected = false;
                }
            } else {
                // The publish or subscribe monitor is chosen by isPublisher, and the whole step is
                // skipped when there is no monitor container.
                if (connectionListener != null) {
                    if (isPublisher) {
                        connectionListener.getPublishMonitor().markIceConnected(key);
                    } else {
                        connectionListener.getSubscribeMonitor().markIceConnected(key);
                    }
                }
                iceConnected = true;
            }
        });
    }

    /**
     * On pcExecutor, finds each track's sender by matching track ids and stores it with the
     * default maximum bitrate under the media stream's id; the config argument is not read.
     */
    protected void addLocalStream(MediaStream stream, PublishOptions2 config) {
        CheckCondition.DCHECK(stream);
        CheckCondition.DCHECK(pcExecutor);

        // The DCHECK calls above do not stop a null stream; this return does.
        if (stream == null) {
            return;
        }

        pcExecutor.execute(() -> {
            if (disposed()) {
                return;
            }
            new ArrayList<>().add(stream.getId());
            // Senders are read once, so only tracks already added to the peer connection can be
            // matched.
            List<RtpSender> senders = peerConnection.getSenders();
            for (AudioTrack track : stream.audioTracks) {
                RtpSender sender = null;
                // The inner loop does not break, so the last sender with a matching id wins.
                for (RtpSender candidate : senders) {
                    if (candidate.track().id().equals(track.id())) {
                        sender = candidate;
                    }
                }
                if (sender != null) {
                    // Keyed by stream id, so a stream with two audio tracks keeps only the last
                    // matched sender; the same holds for video below.
                    audioRtpSenders.put(stream.getId(), sender);
                    audioMaxBitrates.put(stream.getId(), AudioEncodingParameters.maxBitrate);
                }
            }
            for (VideoTrack track : stream.videoTracks) {
                RtpSender sender = null;
                for (RtpSender candidate : senders) {
                    if (candidate.track().id().equals(track.id())) {
                        sender = candidate;
                    }
                }
                if (sender != null) {
                    videoRtpSenders.put(stream.getId(), sender);
                    videoMaxBitrates.put(stream.getId(), VideoEncodingParameters.maxBitrate);
                }
            }
        });
    }

    /**
     * Drops both sender entries and both bitrate entries for the stream on pcExecutor; a missing
     * id leaves the maps unchanged.
     */
    @Override
    public void removeStream(String streamId) {
        CheckCondition.DCHECK(pcExecutor);

        pcExecutor.execute(() -> {
            if (disposed()) {
                return;
            }
            Log.d("OWT", "remove stream");
            if (audioRtpSenders.get(streamId) != null) {
                audioRtpSenders.remove(streamId);
            }
            if (videoRtpSenders.get(streamId) != null) {
                videoRtpSenders.remove(streamId);
            }
            if (audioMaxBitrates.get(streamId) != null) {
                audioMaxBitrates.remove(streamId);
            }
            if (videoMaxBitrates.get(streamId) != null) {
                videoMaxBitrates.remove(streamId);
            }
        });
    }

    /**
     * Video goes through applySimulcastBitrate and audio through the plain applyMaxBitrate
     * overload; each kind is applied only when both its sender and its bitrate are stored for this
     * id.
     */
    @Override
    public void applyMaxBitrate(String streamId) {
        CheckCondition.DCHECK(peerConnection);

        // We assume only one video track and audio track.
        if (videoRtpSenders.get(streamId) != null && videoMaxBitrates.get(streamId) != null) {  // Video
            applySimulcastBitrate(videoRtpSenders.get(streamId), videoMaxBitrates.get(streamId));
        }

        if (audioRtpSenders.get(streamId) != null && audioMaxBitrates.get(streamId) != null) {  // Audio
            applyMaxBitrate(audioRtpSenders.get(streamId), audioMaxBitrates.get(streamId));
        }
    }

    /**
     * Returns the first audio ssrc for a stream id, looking first at published streams and then at
     * subscribed ones, and 0 when nothing matches.
     */
    long getAudioSsrc(String streamId) {
        if (publishInfos != null) {
            PublishContext info = publishInfos.get(streamId);
            if (info != null) {
                Map<String, String> trackIdMap = info.getAttributes();
                // The key of the first attribute entry is taken as the track id used to look up
                // the ssrc groups; iteration order is whatever the attribute map provides.
                if (!trackIdMap.isEmpty()) {
                    String audioTrackId = trackIdMap.entrySet().iterator().next().getKey();
                    List<Stream.SsrcGroup> audioSsrcInfo = info.getSsrcGroups().get(audioTrackId);
                    if (audioSsrcInfo != null) {
                        Stream.SsrcGroup ssrcGroup = audioSsrcInfo.get(0);
                        return ssrcGroup.ssrc;
                    }
                }
            }
        }

        // The subscribe side matches on the remote stream's id and returns the first ssrc of its
        // first audio group.
        if (subscribeInfos != null) {
            for (Map.Entry<String, StreamOptions> entry : subscribeInfos.entrySet()) {
                StreamOptions info = entry.getValue();
                JsonRemoteStream jsonRemoteStream = info.getInfo();
                if (jsonRemoteStream != null) {
                    if (streamId.equals(jsonRemoteStream.id())) {
                        List<Stream.SsrcGroup> audioSsrcInfo = ((Stream) jsonRemoteStream).getAudioSsrcGroup();
                        if (audioSsrcInfo != null && !audioSsrcInfo.isEmpty()) {
                            Stream.SsrcGroup ssrcGroup = audioSsrcInfo.get(0);
                            return ssrcGroup.ssrc;
                        }
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Like getAudioSsrc, but the publish side matches a stream by id and looks up ssrc groups by
     * the id of its first video track.
     */
    long getVideoSsrc(String streamId) {
        if (publishInfos != null) {
            for (Map.Entry<String, PublishContext> entry : publishInfos.entrySet()) {
                Stream stream = entry.getValue().getStream();
                if (stream != null && streamId.equals(stream.id()) && stream.mediaStream != null) {
                    List<VideoTrack> videoTracks = stream.mediaStream.videoTracks;
                    // A published stream without video tracks is skipped, and the search moves on
                    // to the next publish entry.
                    if (videoTracks.isEmpty()) {
                        continue;
                    }
                    // For a stream whose first video track is v1, with groups for v1 starting at
                    // ssrc 42, the result is 42.
                    String videoTrackId = videoTracks.get(0).id();
                    List<Stream.SsrcGroup> videoSsrcInfo = entry.getValue().getSsrcGroups().get(videoTrackId);
                    if (videoSsrcInfo != null && !videoSsrcInfo.isEmpty()) {
                        Stream.SsrcGroup ssrcGroup = videoSsrcInfo.get(0);
                        return ssrcGroup.ssrc;
                    }
                }
            }
        }

        if (subscribeInfos != null) {
            for (Map.Entry<String, StreamOptions> entry : subscribeInfos.entrySet()) {
                StreamOptions info = entry.getValue();
                JsonRemoteStream jsonRemoteStream = info.getInfo();
                if (jsonRemoteStream != null) {
                    if (streamId.equals(jsonRemoteStream.id())) {
                        List<Stream.SsrcGroup> videoSsrcInfo = ((Stream) jsonRemoteStream).getVideoSsrcGroup();
                        if (videoSsrcInfo != null && !videoSsrcInfo.isEmpty()) {
                            Stream.SsrcGroup ssrcGroup = videoSsrcInfo.get(0);
                            return ssrcGroup.ssrc;
                        }
                    }
                }
            }
        }
        // 0 means no ssrc was found in either map.
        return 0;
    }

    /**
     * Returns the first subscribed remote stream whose id contains "vad_logic", or null; with
     * several matches the map's iteration order decides.
     */
    JsonRemoteStream getVadStream() {
        if (subscribeInfos != null) {
            for (Map.Entry<String, StreamOptions> entry : subscribeInfos.entrySet()) {
                StreamOptions info = entry.getValue();
                JsonRemoteStream jsonRemoteStream = info.getInfo();
                if (jsonRemoteStream != null) {
                    if (jsonRemoteStream.id().contains("vad_logic")) {
                        return jsonRemoteStream;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Synchronized; after the base dispose, it resets flags and clears every stored map, including
     * the ones the caller handed in.
     */
    @Override
    public synchronized void dispose() {
        super.dispose();
        publishing = false;
        localStream = null;
        tracksDisabled = false;
        receiveReady = false;
        localStreamFactory = null;
        // These maps are the objects received in setupPublish and setRemoteStreams, so the
        // callers' maps are emptied as well.
        if (publishInfos != null) publishInfos.clear();
        if (subscribeInfos != null) subscribeInfos.clear();
        if (videoMaxBitrates != null) videoMaxBitrates.clear();
        if (audioMaxBitrates != null) audioMaxBitrates.clear();
    }

    /**
     * Returns the key of the first attribute entry whose value equals trackId, then tries tags the
     * same way; "" when nothing matches or nothing is published.
     */
    public String getPublishStreamIdByTrackId(String trackId) {
        String streamId = "";
        if (publishInfos != null) {
            for (Map.Entry<String, PublishContext> entry1 : publishInfos.entrySet()) {
                for (Map.Entry<String, String> entry2 : entry1.getValue().getAttributes().entrySet()) {
                    if (trackId.equals(entry2.getValue())) {
                        streamId = entry2.getKey();
                        return streamId;
                    }
                }
            }
            // Tags are searched only after no attribute value matched in any publish context.
            for (Map.Entry<String, PublishContext> entry1 : publishInfos.entrySet()) {
                for (Map.Entry<String, String> entry2 : entry1.getValue().getTags().entrySet()) {
                    if (trackId.equals(entry2.getValue())) {
                        streamId = entry2.getKey();
                        return streamId;
                    }
                }
            }
        }
        return streamId;
    }

    /**
     * Same search as getPublishStreamIdByTrackId over the subscriptions, using attributes and then
     * properties, and returning "" when nothing matches.
     */
    public String getSubscribeStreamIdByTrackId(String trackId) {
        String streamId = "";
        if (subscribeInfos != null) {
            for (Map.Entry<String, StreamOptions> entry1 : subscribeInfos.entrySet()) {
                for (Map.Entry<String, String> entry2 : entry1.getValue().getAttributes().entrySet()) {
                    if (trackId.equals(entry2.getValue())) {
                        streamId = entry2.getKey();
                        return streamId;
                    }
                }
            }
            for (Map.Entry<String, StreamOptions> entry1 : subscribeInfos.entrySet()) {
                for (Map.Entry<String, String> entry2 : entry1.getValue().getProperties().entrySet()) {
                    if (trackId.equals(entry2.getValue())) {
                        streamId = entry2.getKey();
                        return streamId;
                    }
                }
            }
        }
        return streamId;
    }


    /**
     * Builds send-side track descriptions for every track of the given local streams, detaches
     * those tracks from the streams, and then removes the descriptions from the peer connection.
     */
    public void removeLocalStreams(List<LocalStream> localStreams) {
        List<PeerConnection.RTCTrackInfo> trackInfos = new ArrayList<>();
        for (LocalStream localstream : localStreams) {
            String streamId = localstream.id();
            for (AudioTrack audioTrack : localstream.mediaStream.audioTracks) {
                PeerConnection.RTCTrackInfo trackInfo = new PeerConnection.RTCTrackInfo();
                trackInfo.setDirection(1);
                trackInfo.setMediaType(0);
                trackInfo.setStreamId(streamId);
                // Here the stream params id is the local stream id, not the track id used when
                // tracks are rebuilt after a restart.
                trackInfo.getStreamParams().setId(streamId);
                trackInfo.getStreamParams().setCname("");
                trackInfo.getStreamParams().setGroupId("");
                trackInfos.add(trackInfo);

                trackInfo.setTrack(audioTrack);
            }
            for (VideoTrack videoTrack : localstream.mediaStream.videoTracks) {
                PeerConnection.RTCTrackInfo trackInfo = new PeerConnection.RTCTrackInfo();
                trackInfo.setDirection(1);
                trackInfo.setMediaType(1);
                trackInfo.setStreamId(streamId);
                trackInfo.getStreamParams().setId(streamId);
                trackInfo.getStreamParams().setCname("");
                trackInfo.getStreamParams().setGroupId("");
                trackInfos.add(trackInfo);

                trackInfo.setTrack(videoTrack);
            }
            // Tracks are detached from the local stream only after the loops above, since they
            // read the stream's track lists.
            localstream.removeVideoTracks();
            localstream.removeAudioTracks();
        }
        // A single call removes the tracks of every stream in the list.
        removeTracks(trackInfos);
    }

    /**
     * Replaces the stored groups with the given map and pushes them to the peer connection only
     * when the map is non-empty.
     */
    @Override
    void setSsrcGroups(Map<String, Map<Long, Long>> ssrcGroups) {
        this.ssrcGroups = ssrcGroups;
        if(ssrcGroups != null && ssrcGroups.size() > 0) {
            peerConnection.addSSRCGroups(ssrcGroups);
        }
    }

    /**
     * Pushes the groups first, then stores the given map if none is stored, or merges it into the
     * stored one; recoverCurrentTracks pushes this stored set again.
     */
    @Override
    void addSsrcGroups(Map<String, Map<Long, Long>> ssrcGroups) {
        peerConnection.addSSRCGroups(ssrcGroups);
        if(this.ssrcGroups == null) {
            this.ssrcGroups = ssrcGroups;
        } else {
            this.ssrcGroups.putAll(ssrcGroups);
        }
    }

    /**
     * Removes the groups from the peer connection and drops their non-null track ids from the
     * stored map.
     */
    @Override
    void removeSsrcGroups(Map<String, Map<Long, Long>> ssrcGroups) {
        peerConnection.removeSSRCGroups(ssrcGroups);
        if (this.ssrcGroups != null) {
            for (String trackId : ssrcGroups.keySet()) {
                if (trackId != null) {
                    this.ssrcGroups.remove(trackId);
                }
            }
        }
    }

    /**
     * Collects every attribute value and then every tag value of each publish context, duplicates
     * included; null if setupPublish never ran.
     */
    public List<String> getPublishTrackIds() {
        if (publishInfos != null) {
            List<String> streamIds = new ArrayList<>();
            for (Map.Entry<String, PublishContext> entry1 : publishInfos.entrySet()) {
                for (Map.Entry<String, String> entry2 : entry1.getValue().getAttributes().entrySet()) {
                    streamIds.add(entry2.getValue());
                }
                for (Map.Entry<String, String> entry2 : entry1.getValue().getTags().entrySet()) {
                    streamIds.add(entry2.getValue());
                }
            }
            return streamIds;
        }
        return null;
    }

    /**
     * Collects every attribute and property value of each subscription; null if no subscription
     * map was ever set.
     */
    public List<String> getSubscribeTrackIds() {
        if (subscribeInfos != null) {
            List<String> streamIds = new ArrayList<>();
            for (Map.Entry<String, StreamOptions> entry1 : subscribeInfos.entrySet()) {
                for (Map.Entry<String, String> entry2 : entry1.getValue().getAttributes().entrySet()) {
                    streamIds.add(entry2.getValue());
                }
                for (Map.Entry<String, String> entry2 : entry1.getValue().getProperties().entrySet()) {
                    streamIds.add(entry2.getValue());
                }
            }
            return streamIds;
        }
        return null;
    }
}
