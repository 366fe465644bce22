/*
 * Runs one side of a peer-to-peer call over a WebRTC peer connection, for either the caller
 * (makeCall, then confirmCall with the remote answer) or the callee (prepareAnswer and acceptCall
 * with the remote offer, then notifyCallConfirmed). Public entry points and PeerConnection
 * observer callbacks only queue work on pcExecutor, and the static do/handle methods do the work
 * on the channel passed in, so state changes follow the executor's order. SessionState records how
 * far the offer/answer exchange has gone. The local SDP is sent through the signaling client only
 * after ICE gathering has put a candidate (by default a relay one) into it, and later candidates
 * are queued until sending is opened. Pending user callbacks are wrapped with timeouts and cleared
 * once settled, and each applied SDP registers stats modules and records the first audio and video
 * ssrcs.
 */
package owt.p2p;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.mozi.IceCandidate;
import org.webrtc.mozi.Logging;
import org.webrtc.mozi.MediaStream;
import org.webrtc.mozi.PeerConnection;
import org.webrtc.mozi.RtpTransceiver;
import org.webrtc.mozi.SdpStatsIndex;
import org.webrtc.mozi.SessionDescription;
import org.webrtc.mozi.SessionDescriptionParser;
import org.webrtc.mozi.p2p.Callback;
import org.webrtc.mozi.p2p.P2pSignalingClient;
import org.webrtc.mozi.p2p.Peer;

import owt.base.AudioEncodingParameters;
import owt.base.CheckCondition;
import owt.base.LocalStream;
import owt.base.OwtSessionConfig;
import owt.base.PCFactoryProxy;
import owt.base.PeerConnectionChannel;
import owt.base.PublishOptions;
import owt.base.VideoEncodingParameters;
import owt.base.log.OwtLog;
import owt.base.statistics.ChannelEventTracker;
import owt.base.statistics.events.ChannelSoacEvent;

import taurus.CallbackUtil;
import taurus.CallbackSessionTask;
import taurus.ChannelCloseTask;
import taurus.ChannelEventConsumer;
import taurus.ChannelStartTask;
import taurus.ChannelTask2;
import taurus.EventTrackerFactory;
import taurus.IceCandidateTask2;
import taurus.IceCandidatesTask;
import taurus.LocalStreamSessionTask;
import taurus.MediaStreamTask;
import taurus.NameTask;
import taurus.P2PChannelObserver;
import taurus.PublishTask;
import taurus.RemoteIdTask;
import taurus.RemoteStreamHolder;
import taurus.SessionDescriptionTask2;
import taurus.SignalingStateTask;
import taurus.StreamSessionTask;

/**
 * Inherits peerConnection, pcExecutor, localSdp, observer, eventTracker, configHelper, the
 * disposed flag and the codec fields from PeerConnectionChannel, and fills in its PeerConnection
 * observer callbacks.
 */
public final class P2PPeerConnectionChannel extends PeerConnectionChannel {
    /**
     * Type tags for sendSdp: offerType routes the SDP to signalingClient.makeCall and answerType
     * routes it to acceptCall. Any other value reaches RCHECK(false).
     */
    static final String offerType = "offer";
    static final String answerType = "answer";

    private static final String TAG = "P2PPeerConnectionChannel";

    // pcc state
    enum PccType { Maked, Accepted }
    /**
     * Set to Maked by doMakeCall and to Accepted by applyAnswer. The failure handlers use it to
     * choose which pending callback to reject.
     */
    private PccType pccType = PccType.Maked;

    // default timeout 30s
    private static int timeoutMs = 30000;

    /**
     * The caller moves Initial, SendOffer, ReceiveAnswer, Connected. The callee moves Initial,
     * ReceiveOffer, SendAnswer, Connected. A failed signaling send rolls back to Initial or
     * ReceiveOffer.
     */
    enum SessionState { Initial, SendOffer, ReceiveAnswer, ReceiveOffer, SendAnswer, Connected }

    /**
     * Logs and assigns with no transition check. Each caller tests the current state first.
     */
    private void switchState(SessionState newState) {
        OwtLog.i(TAG, "switch pcc state to " + newState + ", " + this.callId);
        this.sessionState = newState;
    }

    /**
     * applyAnswer always sets this. doMakeCall sets it only under FIX_P2P_VIDEO_BITRATE, the same
     * flag under which handleSetSuccess reads it on the caller side.
     */
    private LocalStream localStream = null;
    private RemoteStreamHolder remoteStream = null;

    // p2p call session info
    private P2pSignalingClient signalingClient;
    private Peer peer;
    private String callId;
    private String localUserId;
    private String remoteUserId;
    private String remoteDeviceId;
    private SessionState sessionState = SessionState.Initial;

    //ssrc
    private long audioSendSsrc = 0L;
    private long videoSendSsrc = 0L;
    private long audioRecvSsrc = 0L;
    private long videoRecvSsrc = 0L;
    // session sdp parser
    private final SessionDescriptionParser sdpParser;

    // sequence Number
    private AtomicLong sequenceNumber = new AtomicLong((long) 0);

    // p2p channel observer, notify pcc event to channelManager
    P2PChannelObserver channelObserver = null;

    // p2p stream listener, notify pcc event to remoteStream
    private P2PChannelObserver streamListener;

    // queue candidates
    private boolean canSendCandidates = false;
    /**
     * Gate checked by sendSdp. Until makeCall or acceptCall sets it, SDP sends are dropped, so
     * prepareAnswer can gather candidates without answering yet.
     */
    private boolean callStarted = false;
    /**
     * Set on the first local candidate of any kind. When waitForRelay is off, doAcceptCall reads
     * it to tell whether the answer is already ready to send.
     */
    private boolean iceCandidateReceived;
    /**
     * Set once by onRelayCandidate, so only the first relay sends the SDP and fires onRelayReady.
     */
    private boolean relayCandidateHandled;
    /**
     * Candidates gathered after the SDP went out, held until canSendCandidates is set. Entries
     * still here are dropped when the peer connection reports them removed.
     */
    private List<IceCandidate> pendingCandidates;

    // session update types
    static final class SessionUpdateType {
        /**
         * Update type codes for signalingClient.updateSession. ADD carries one candidate object
         * and REMOVE carries a JSON array of candidates.
         */
        public static int SESSION_UPDATE_ADD = 0;
        public static int SESSION_UPDATE_REMOVE = 1;
    }

    // call session related
    private Callback makeCallCallback = null;
    /**
     * Each slot holds a timeout-wrapped user callback and is reset to null as soon as it is
     * resolved or rejected.
     */
    private Callback acceptCallCallback = null;
    private Callback confirmCallCallback = null;

    // make call and accept call
    private void resolveMakeCall() {
        // Called from the makeCall signaling success in sendSdp. Clearing the slot keeps a later
        // failure from settling the same callback again.
        CallbackUtil.succeed(makeCallCallback);
        makeCallCallback = null;
    }

    private void rejectMakeCall(int errorCode, String message) {
        CallbackUtil.fail(makeCallCallback, errorCode, message);
        makeCallCallback = null;
    }

    private void resolveAcceptCall() {
        CallbackUtil.succeed(acceptCallCallback);
        acceptCallCallback = null;
    }

    private void rejectAcceptCall(int errorCode, String message) {
        CallbackUtil.fail(acceptCallCallback, errorCode, message);
        acceptCallCallback = null;
    }

    // caller's resolve/reject confirm call
    final void resolveConfirmCall() {
        // Package-visible, and called from the confirmCall signaling success inside
        // handleSetSuccess.
        CallbackUtil.succeed(confirmCallCallback);
        confirmCallCallback = null;
    }

    private void rejectConfirmCall(int errorCode, String message) {
        CallbackUtil.fail(confirmCallCallback, errorCode, message);
        confirmCallCallback = null;
    }

    // whether to wait for a relay candidate before sending the sdp
    private boolean waitForRelay = true;

    /**
     * Queried only for the FIX_P2P_VIDEO_BITRATE flag.
     */
    private final OwtSessionConfig sessionConfig;

    /**
     * When false, the first candidate of any kind releases the SDP instead of waiting for a relay
     * one. It only matters if set before candidates arrive.
     */
    public void setWaitForRelay(boolean waitForRelay){
        this.waitForRelay = waitForRelay;
    }

    // public API
    public PccType getPccType() {
        return pccType;
    }

    public String getCallId() {
        return callId;
    }

    public String getRemoteUserId() {
        return remoteUserId;
    }

    public void setRemoteUserId(String remoteUserId) {
        this.remoteUserId = remoteUserId;
    }

    public String getRemoteDeviceId() {
        return remoteDeviceId;
    }

    public void setRemoteDeviceId(String remoteDeviceId) {
        this.remoteDeviceId = remoteDeviceId;
    }

    public long getAudioSendSsrc() {
        return audioSendSsrc;
    }

    public long getVideoSendSsrc() {
        return videoSendSsrc;
    }

    public long getAudioRecvSsrc() {
        return audioRecvSsrc;
    }

    public long getVideoRecvSsrc() {
        return videoRecvSsrc;
    }

    /**
     * The base receives callId and the shared configuration, tracker factory, executor provider
     * and factory proxy, with its other arguments fixed. Nothing is negotiated until makeCall,
     * prepareAnswer or acceptCall runs.
     */
    public P2PPeerConnectionChannel(String callId, PeerConnection.RTCConfiguration configuration, P2pSignalingClient signalingClient,
                                    P2PChannelObserver channelObserver,EventTrackerFactory<ChannelEventTracker> eventTrackerFactory,
                                    PeerConnectionChannel.ExecutorServiceProvider executorServiceProvider, OwtSessionConfig sessionConfig, PCFactoryProxy pcFactoryProxy){
        super(callId, configuration, false,
                true,
                null, eventTrackerFactory, false, executorServiceProvider, pcFactoryProxy);

        this.callId = callId;
        this.channelObserver = channelObserver;
        this.signalingClient = signalingClient;
        this.pendingCandidates = new ArrayList<IceCandidate>();
        this.sdpParser = new SessionDescriptionParser();
        this.iceCandidateReceived = false;
        this.relayCandidateHandled = false;
        this.sessionConfig = sessionConfig;
    }

    /**
     * Only queues a PublishTask built from these arguments on pcExecutor. awaitCallback is settled
     * later from that queued work.
     */
    public void makeCall(Peer peer, String localUserId, String remoteUserId, LocalStream stream, PublishOptions publishOptions, String remoteDeviceId, Callback awaitCallback){
        pcExecutor.execute(PublishTask.create(this, awaitCallback, stream, peer, localUserId, remoteUserId, remoteDeviceId, publishOptions));
    }

    /**
     * Static and given the channel explicitly, so a queued task can run it. It fails with code 1
     * without storing the callback if the state isn't Initial or the stream has neither audio nor
     * video. Otherwise it stores the callback, records the call parties and codec choices, adds
     * the stream and creates the offer. The callback succeeds only once the offer has gone out
     * through signaling, which first needs a candidate in the local SDP.
     */
    public static void doMakeCall(P2PPeerConnectionChannel self, Callback callback, LocalStream stream, Peer peer, String localUserId, String remoteUserId, String remoteDeviceId, PublishOptions publishOptions){
        OwtLog.i(TAG, "makeCall, callId:"+self.callId);

        // check state
        if (self.sessionState != SessionState.Initial){
            CallbackUtil.fail(callback, 1, "state error");
            return ;
        }

        // check stream
        if (!(stream.hasAudio() || stream.hasVideo())){
            CallbackUtil.fail(callback, 1, "not audio and video");
            return ;
        }

        // Stored before any asynchronous step, so create, set and send failures can all reject it.
        self.makeCallCallback = CallbackUtil.withTimeout(timeoutMs, "makeCall timeout", callback);

        self.peer = peer;
        self.localUserId = localUserId;
        self.remoteUserId = remoteUserId;
        self.remoteDeviceId = remoteDeviceId;
        self.pccType = PccType.Maked;
        if( self.sessionConfig.getProperty(OwtSessionConfig.GrayKey.FIX_P2P_VIDEO_BITRATE)) {
            self.localStream = stream;
        }
        // Must run before createOffer, so that handleCreateSuccess sees the codec lists when it
        // reorders the offer.
        self.applyEncodingParameters(publishOptions);

        // add Stream
        self.addStream(GetMediaStream(stream));

        // switch to initial state
        self.switchState(SessionState.Initial);
        // Set before createOffer, so the sendSdp reached later through candidate gathering isn't
        // dropped.
        self.callStarted = true;

        // create offer
        self.createOffer("makeCall");
    }

    /**
     * A null options object or empty lists leave the existing codec lists untouched. For example,
     * entries for H264 then VP8 give videoCodecs ["H264","VP8"] in that order for preferCodecs.
     * The bitrate is read from the class-wide static maxBitrate, not from each entry.
     */
    private void applyEncodingParameters(PublishOptions publishOptions) {
        if (publishOptions != null && publishOptions.videoEncodingParameters != null && publishOptions.videoEncodingParameters.size() != 0) {
            videoCodecs = new ArrayList<String>();
            for (VideoEncodingParameters parameter: publishOptions.videoEncodingParameters) {
                videoCodecs.add(parameter.codec.name);
            }
            setVideoMaxBitrate(VideoEncodingParameters.maxBitrate);
        }
        if (publishOptions != null && publishOptions.audioEncodingParameters != null && publishOptions.audioEncodingParameters.size() != 0) {
            audioCodecs = new ArrayList<String>();
            for (AudioEncodingParameters parameter: publishOptions.audioEncodingParameters) {
                audioCodecs.add(parameter.codec.name);
            }
            setAudioMaxBitrate(AudioEncodingParameters.maxBitrate);
        }
    }

    /**
     * Queues a LocalStreamSessionTask on pcExecutor. The callee passes the remote offer, which may
     * already have been applied by prepareAnswer.
     */
    public void acceptCall(LocalStream stream, SessionDescription description, Callback awaitCallback){
        pcExecutor.execute(LocalStreamSessionTask.create(this, awaitCallback, stream, description));
    }

    /**
     * Accepts Initial, or ReceiveOffer when prepareAnswer ran first. If gathering already reached
     * the send point (a relay candidate when waitForRelay is on, any candidate otherwise),
     * handleIceCandidate dropped that send because callStarted was false, so the existing local
     * answer is sent now. Otherwise applyAnswer runs. After prepareAnswer it returns at once since
     * the state is no longer Initial, and the answer goes out from handleIceCandidate now that
     * callStarted is true.
     */
    public static void doAcceptCall(P2PPeerConnectionChannel self, Callback callback, LocalStream stream, SessionDescription sdpObj) {
        OwtLog.i(TAG, "acceptCall, callId:"+ self.callId+", sessionState:"+self.sessionState);

        // check state
        if (!(self.sessionState == SessionState.Initial || self.sessionState == SessionState.ReceiveOffer)){
            CallbackUtil.fail(callback, 1, "state error");
            return ;
        }

        // check stream
        if (!(stream.hasAudio() || stream.hasVideo())){
            CallbackUtil.fail(callback, 1, "not audio and video");
            return ;
        }

        self.acceptCallCallback = CallbackUtil.withTimeout(timeoutMs, "acceptCall timeout", callback);

        // start routine
        self.callStarted = true;
        if (self.waitForRelay ? self.relayCandidateHandled : self.iceCandidateReceived){
            SessionDescription localSdp = self.peerConnection.getLocalDescription();
            // With no local description yet, nothing is sent from here.
            if (localSdp != null) {
                self.sendSdp(answerType, localSdp.description);
            }
        } else {
            self.applyAnswer(stream, sdpObj);
        }
    }

    /**
     * Lets the callee apply the offer and start gathering before the user accepts. It has no
     * callback, so problems here only log or go through handleSetFailure.
     */
    public void prepareAnswer(LocalStream stream, SessionDescription sdp) {
        pcExecutor.execute(StreamSessionTask.create(this, stream, sdp));
    }

    public static void doPrepareAnswer(P2PPeerConnectionChannel self, LocalStream stream, SessionDescription sdp) {
        self.applyAnswer(stream, sdp);
    }

    /**
     * Applies the given SDP as the remote description, but only in Initial, so the prepareAnswer
     * then acceptCall sequence applies it once. When the set succeeds, handleSetSuccess adds
     * localStream and creates the answer.
     */
    private void applyAnswer(LocalStream stream, SessionDescription sdp) {
        CheckCondition.RCHECK(sdp);

        // check state
        if (this.sessionState != SessionState.Initial){
            return ;
        }

        OwtLog.i(TAG, "prepareAnswer, callId:"+ this.callId);

        // check stream
        if (!(stream.hasAudio() || stream.hasVideo())){
            OwtLog.w(TAG, "can't prepareAnswer without audio nor video");
            return ;
        }

        this.localStream = stream;
        this.pccType = PccType.Accepted;

        // switch to receive offer state
        switchState(SessionState.ReceiveOffer);

        // set sdp
        setRemoteDescription(sdp);

        // register module
        registerStatsModules(false, sdp);
    }

    /**
     * Queues a CallbackSessionTask on pcExecutor. The caller passes the answer received from the
     * remote side.
     */
    public void confirmCall(SessionDescription sdp, Callback awaitCallback){
        pcExecutor.execute(CallbackSessionTask.create(this, awaitCallback, sdp));
    }

    /**
     * Valid only in SendOffer, after the offer went out. The stored callback is resolved in
     * handleSetSuccess once the answer is applied and signalingClient.confirmCall succeeds.
     */
    public static void doConfirmCall(P2PPeerConnectionChannel self, Callback callback, SessionDescription sdp) {
        OwtLog.i(TAG, "confirmCall, callId:" + self.callId);

        // check state
        if (self.sessionState != SessionState.SendOffer){
            CallbackUtil.fail(callback, 1, "state error");
            return ;
        }

        self.confirmCallCallback = CallbackUtil.withTimeout(timeoutMs, "confirmCall timeout", callback);

        // switch to receive answer state
        self.switchState(SessionState.ReceiveAnswer);

        // set answer
        self.setRemoteDescription(sdp);

        // register other modules
        self.registerStatsModules(false, sdp);
    }

    /**
     * After dispose, the queued handlers find the disposed flag set and drop their work.
     */
    public void disposeChannel(){
        dispose();
    }

    /**
     * Unlike the other entry points, this calls the peer connection directly on the caller's
     * thread instead of queuing.
     */
    public void addRemoteCandidate(IceCandidate candidate){
        this.peerConnection.addIceCandidate(candidate);
    }

    public void removeRemoteCandidates(IceCandidate[] candidates){
        OwtLog.i(TAG, "removeRemoteCandidates "+ candidates.length + " candidates");
        this.peerConnection.removeIceCandidates(candidates);
    }

    /**
     * Callee side: queues handleCallerConfirm on pcExecutor once the caller has confirmed.
     */
    public void notifyCallConfirmed() {
        pcExecutor.execute(ChannelCloseTask.create(this));
    }

    /**
     * Acts only in SendAnswer. It moves to Connected and opens candidate sending, so candidates
     * queued since the answer went out are flushed now. In any other state it logs and ignores the
     * confirmation.
     */
    public static void handleCallerConfirm(P2PPeerConnectionChannel self) {
        if (self.disposed()) return;

        OwtLog.i(TAG, "onCallerConfirmCall, callId:" + self.callId);

        if (self.sessionState != SessionState.SendAnswer) {
            OwtLog.w(TAG, "onCallerConfirmCall session state is unexcepted, callId:" + self.callId + ", sessionState:" + self.sessionState);
            return;
        }

        self.switchState(SessionState.Connected);
        self.canSendCandidates = true;
        // send pending candidates
        self.sendPendingCandidates();
    }

    // override PeerConnection.Observer methods
    @Override
    public void onSetSuccess(){
        // Fires after both local and remote description sets, and the work moves to pcExecutor.
        pcExecutor.execute(ChannelStartTask.create(this));
    }

    /**
     * Tells which set finished from signaling state and session state together. A callee that set
     * the remote offer sees HAVE_REMOTE_OFFER with ReceiveOffer and creates the answer. A caller
     * that set the remote answer sees STABLE with ReceiveAnswer and confirms. Local description
     * sets match neither branch.
     */
    public static void handleSetSuccess(P2PPeerConnectionChannel self) {
        if (self.disposed) {
            OwtLog.w(TAG, "onSetSuccess abort, peerconnectionchannel is disposed");
            return;
        }

        // Caller side after setting its own offer. localStream was stored in doMakeCall under this
        // same flag.
        if( self.sessionConfig.getProperty(OwtSessionConfig.GrayKey.FIX_P2P_VIDEO_BITRATE)
                && self.peerConnection.signalingState() == PeerConnection.SignalingState.HAVE_LOCAL_OFFER) {
            self.applyMaxVideoBitrate(self.localStream.id());
        }

        // switch state, AddStream, CreateAnswer
        if (self.peerConnection.signalingState() == PeerConnection.SignalingState.HAVE_REMOTE_OFFER && self.sessionState == SessionState.ReceiveOffer) {
            // The callee adds its stream only now, with the remote offer in place, just before
            // creating the answer.
            self.addStream(GetMediaStream(self.localStream));
            self.createAnswer();
        } else if (self.peerConnection.signalingState() == PeerConnection.SignalingState.STABLE && self.sessionState == SessionState.ReceiveAnswer) {
            self.canSendCandidates = true;
            self.sendPendingCandidates();

            // The success path settles confirmCallCallback and posts the Connected switch back
            // onto pcExecutor so it stays ordered with the other handlers. The failure path logs
            // and rejects confirmCallCallback with the signaling error.
            self.signalingClient.confirmCall(self.callId, new Callback() {
                @Override
                public void onSuccess() {
                    self.resolveConfirmCall();

                    // switch to connected
                    self.pcExecutor.execute(() -> self.switchState(SessionState.Connected));
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    Logging.w(TAG, "confirmCall failed " + errorCode + ", " + message);
                    self.rejectConfirmCall(errorCode, "confirm call failed, message:" + message);
                }
            });
        }
    }

    @Override
    public void onCreateSuccess(final SessionDescription sdp){
        pcExecutor.execute(SessionDescriptionTask2.create(this, sdp));
    }

    /**
     * Reorders codecs in the new description (audio first, then video), tells the base observer,
     * hands the tracker to ChannelEventConsumer and registers send-side stats. It then sets the
     * description locally, which starts gathering and calls back into handleSetSuccess. The SDP
     * sent later is read back from getLocalDescription, so it includes the gathered candidates.
     */
    public static void handleCreateSuccess(P2PPeerConnectionChannel self, final SessionDescription sdp) {
        if (self.disposed){
            OwtLog.w(TAG, "onCreateSuccess abort, peerconnectionchannel is disposed");
            return;
        }

        self.localSdp = sdp;
        if (self.audioCodecs != null) {
            self.localSdp = self.preferCodecs(self.localSdp, false);
        }

        if (self.videoCodecs != null) {
            self.localSdp = self.preferCodecs(self.localSdp, true);
        }

        // notify channel manager
        if(self.observer != null) {
            self.observer.onLocalDescription(self.key, self.localSdp);
        }

        // event tracker
        self.eventTracker.ifPresent(ChannelEventConsumer.getInstance()::accept);

        // register module
        self.registerStatsModules(true, self.localSdp);

        self.peerConnection.setLocalDescription(self, self.localSdp);
    }

    /**
     * Static helper that records a send_offer ChannelSoacEvent on the given tracker.
     */
    public static void reportSendOffer(ChannelEventTracker eventTracker) {
        // report soac
        eventTracker.track(new ChannelSoacEvent("send_offer", -1L));
    }

    @Override
    public void onCreateFailure(final String error){
        pcExecutor.execute(RemoteIdTask.create(this, error));
    }

    /**
     * pccType picks the pending call to reject: makeCall for the caller, acceptCall for the
     * callee.
     */
    public static void handleCreateFailure(P2PPeerConnectionChannel self, final String error) {
        OwtLog.e(TAG, "onCreateFailure, error:" + error);

        if(self.pccType == PccType.Maked) {
            self.rejectMakeCall(1, "create sdp failed, error:" + error);
        }else if(self.pccType == PccType.Accepted) {
            self.rejectAcceptCall(1, "create sdp failed, error:" + error);
        }else {
            OwtLog.e(TAG, "unknown pccType" + self.pccType+ "create sdp failed, error:" + error);
        }
    }

    @Override
    public void onSetFailure(final String error){
        pcExecutor.execute(NameTask.create(this, error));
    }

    /**
     * Maps role and state to the pending callback. A caller in Initial failed its local offer, so
     * makeCall is rejected. A caller in ReceiveAnswer failed the remote answer, so confirmCall is
     * rejected. A callee in ReceiveOffer failed the offer or its answer, so acceptCall is
     * rejected. Any other pairing is only logged.
     */
    public static void handleSetFailure(P2PPeerConnectionChannel self, final String error) {
        OwtLog.e(TAG, "onSetFailure error:" + error);

        if (self.pccType == PccType.Maked) {
            if (self.sessionState == SessionState.Initial) {
                self.rejectMakeCall(1, "set sdp failed, error:" + error);
            } else if (self.sessionState == SessionState.ReceiveAnswer) {
                self.rejectConfirmCall(1, "set sdp failed, error:" + error);
            } else {
                OwtLog.e(TAG, "pccType:" + self.pccType + ", sessionState error:" + self.sessionState);
            }
        } else if (self.pccType == PccType.Accepted) {
            if (self.sessionState == SessionState.ReceiveOffer) {
                self.rejectAcceptCall(1, "set sdp failed, error:" + error);
            } else {
                OwtLog.e(TAG, "pccType:" + self.pccType + ", sessionState error:" + self.sessionState);
            }
        } else {
            OwtLog.e(TAG, "unknown pccType:" + self.pccType);
        }
    }

    @Override
    public void onSignalingChange(final PeerConnection.SignalingState state){
        pcExecutor.execute(SignalingStateTask.create(this, state));
    }

    /**
     * Keeps the base signalingState field current. handleSetSuccess asks peerConnection directly
     * instead.
     */
    public static void handleSignalingChange(P2PPeerConnectionChannel self, final PeerConnection.SignalingState state) {
        OwtLog.i(TAG, "onSignalingChange, before:"+self.signalingState + ", now:"+state);
        self.signalingState = state;
    }

    @Override
    public void onIceConnectionChange(final PeerConnection.IceConnectionState state){
        // Only logged. Connection progress reaches the channel observer through the DTLS handshake
        // callback instead.
        OwtLog.i(TAG, "onIceConnectionChange, state:"+state);
    }

    @Override
    public void onIceConnectionDtlsHandShakeSuccess(){
        pcExecutor.execute(ChannelTask2.create(this));
    }

    /**
     * Forwards the handshake success to channelObserver with callId, unless the channel is
     * disposed.
     */
    public static void handleDtlsHandshakeSuccess(P2PPeerConnectionChannel self) {
        if (self.disposed()) {
            return;
        }

        OwtLog.i(TAG, "onIceConnectionDtlsHandShakeSuccess");

        // notify channel manager
        if (self.channelObserver != null) {
            self.channelObserver.onDtlsHandshakeSuccess(self.callId);
        } else {
            OwtLog.w(TAG, "not found p2PPeerConnectionChannelObserver");
        }
    }

    @Override
    public void onIceConnectionDtlsHandShakeError() {
    }

    @Override
    public void onIceCandidate(final IceCandidate iceCandidate){
        // Logs on the callback thread, then queues the handling on pcExecutor.
        OwtLog.i(TAG, "onIceCandidate, iceCandidate:" + iceCandidate.toString());
        pcExecutor.execute(IceCandidateTask2.create(this, iceCandidate));
    }

    /**
     * Before any SDP is sent (caller in Initial, callee in ReceiveOffer), the candidate isn't
     * signaled on its own. Instead the full local description, which by now lists gathered
     * candidates, is checked for "relay". For example, with waitForRelay on, a first host
     * candidate returns early and a later relay one sends the offer through onRelayCandidate.
     * After the SDP is out, candidates trickle through pendingCandidates.
     */
    public static void handleIceCandidate(P2PPeerConnectionChannel self, IceCandidate iceCandidate) {
        if (self.disposed){
            OwtLog.w(TAG, "onIceCandidate abort, peerconnectionchannel is disposed");
            return ;
        }

        if(!self.iceCandidateReceived) {
            self.iceCandidateReceived = true;
        }

        if (self.sessionState == SessionState.Initial || self.sessionState == SessionState.ReceiveOffer){
            final String sdp = self.peerConnection.getLocalDescription().description;
            if (!sdp.contains("relay")) {
                if (self.waitForRelay) {
                    OwtLog.i(TAG, "onIceCandidate abort, not relay candidate");
                    return ;
                }
                // With waitForRelay off this runs for each early candidate. Once sendSdp switches
                // the state away from Initial or ReceiveOffer, later candidates take the queue
                // branch instead.
                self.sendLocalSdp(sdp);
            } else {
                self.onRelayCandidate(sdp);
            }
        } else {
            // Covers SendOffer, ReceiveAnswer, SendAnswer and Connected. sendPendingCandidates
            // holds them until canSendCandidates is set.
            self.pendingCandidates.add(iceCandidate);
            self.sendPendingCandidates();
        }
    }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates){
        OwtLog.i(TAG, "onIceCandidatesRemoved, "+ candidates.length + " candidates");
        pcExecutor.execute(IceCandidatesTask.create(this, candidates));
    }

    /**
     * Once Connected, removals are signaled to the remote side. Before that, removed candidates
     * are only dropped from the queue so they are never sent.
     */
    public static void handleIceCandidatesRemoved(P2PPeerConnectionChannel self, IceCandidate[] candidates) {
        if (self.disposed){
            OwtLog.w(TAG, "onIceCandidate abort, peerconnectionchannel is disposed");
            return ;
        }

        if (self.sessionState == SessionState.Connected) {
            self.sendRemovedCandidates(candidates);
        } else {
            for (IceCandidate candidate : candidates) {
                if (self.pendingCandidates.contains(candidate)) {
                    self.pendingCandidates.remove(candidate);
                }
            }
        }
    }

    /**
     * Notifies onRelayReady and sends the SDP only for the first relay. The flag is set even while
     * callStarted is false, which lets doAcceptCall send the stored answer directly later.
     */
    private void onRelayCandidate(String sdp) {
        if (relayCandidateHandled) {
            return;
        }

        relayCandidateHandled = true;
        if (null != channelObserver){
            channelObserver.onAllocated(callId);
        }

        sendLocalSdp(sdp);
    }

    /**
     * The state picks the SDP type: Initial sends an offer and ReceiveOffer sends an answer. Other
     * states send nothing.
     */
    private void sendLocalSdp(String sdp) {
        if (this.sessionState == SessionState.Initial){
            sendSdp(offerType, sdp);
        } else if (this.sessionState == SessionState.ReceiveOffer){
            sendSdp(answerType, sdp);
        }
    }

    @Override
    public void onAddStream(final MediaStream mediaStream){
        pcExecutor.execute(MediaStreamTask.create(this, mediaStream));
    }

    /**
     * Wraps the remote stream in a RemoteStreamHolder that replaces any earlier one, and passes it
     * to both observers, so getRemoteStream returns the latest.
     */
    public static void handleAddStream(P2PPeerConnectionChannel self, final MediaStream mediaStream) {
        if (self.disposed()) return;

        OwtLog.i(TAG, "onAddStream, mediaStream:" + mediaStream.toString());

        // notify observers
        self.remoteStream = new RemoteStreamHolder( self.callId, mediaStream);
        if (null != self.channelObserver){
            self.channelObserver.onStreamAdded(self.callId, self.remoteStream);
        }
        if (null != self.streamListener){
            self.streamListener.onStreamAdded(self.callId, self.remoteStream);
        }
    }

    /**
     * A second observer that receives the same stream-added notifications as channelObserver.
     */
    public void setStreamListener(P2PChannelObserver observer) {
        this.streamListener = observer;
    }

    public RemoteStreamHolder getRemoteStream() {
        return remoteStream;
    }

    @Override
    public void onRemoveStream(final MediaStream mediaStream){
        OwtLog.i(TAG, "onRemoveStream, mediaStream:"+ mediaStream.toString());
    }

    @Override
    public void onRenegotiationNeeded(){
        OwtLog.i(TAG, "onRenegotiationNeeded");
    }

    @Override
    public void onTrack(final RtpTransceiver rtpTransceiver) {
        OwtLog.i(TAG, "onTrack, rtpTransceiver:" + rtpTransceiver.getMid());
    }

    /**
     * Silently dropped until callStarted is set. The audio group ssrc lines are stripped when the
     * SDK config disables audio RTX send.
     */
    private void sendSdp(String type, String sdp){
        if (!this.callStarted){
            return ;
        }

        if (configHelper.getSdkConfig().isDisableP2pAudioRtxSend()) {
            sdp = removeAudioGroupSsrc(sdp);
        }
        OwtLog.i(TAG, "sendSdp, type:" + type + ", sdp:" + sdp);

        if(offerType.equals(type)){
            // Switched before the asynchronous signaling call, so candidates arriving meanwhile
            // are queued instead of triggering another offer.
            switchState(SessionState.SendOffer);

            this.signalingClient.makeCall(this.callId, this.peer, this.localUserId, this.remoteUserId, sdp, this.remoteDeviceId, new Callback() {
                @Override
                public void onSuccess() {
                    OwtLog.i(TAG, "makeCall success, callId:" + callId);
                    resolveMakeCall();
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    OwtLog.i(TAG, "makeCall failed, callId:" + callId+", code:"+errorCode+", message:"+message);
                    // Rolls back so the state again shows that no offer is outstanding, then
                    // rejects makeCall with the signaling error code.
                    switchState(SessionState.Initial);
                    rejectMakeCall(errorCode, "send offer sdp failed, message:"+message);
                }
            });
        }else if(answerType.equals(type)){
            // Switched first for the same reason as the offer. handleCallerConfirm later expects
            // exactly this state.
            switchState(SessionState.SendAnswer);

            this.signalingClient.acceptCall(this.callId, sdp, new Callback() {
                @Override
                public void onSuccess() {
                    OwtLog.i(TAG, "acceptCall success, callId:" + callId);
                    resolveAcceptCall();
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    OwtLog.i(TAG, "acceptCall failed, callId:" + callId+", code:"+errorCode+", message:"+message);
                    // Rolls back to ReceiveOffer, the state the answer was sent from, then rejects
                    // acceptCall.
                    switchState(SessionState.ReceiveOffer);
                    rejectAcceptCall(errorCode, "send answer sdp failed, message:"+message);
                }
            });
        }else{
            CheckCondition.RCHECK(false);
        }
    }

    /**
     * Parses the SDP into an SdpStatsIndex and does nothing if it isn't effective. Local SDPs
     * register send modules and remote SDPs register receive modules tagged with the IP
     * getCandidateIp finds in that SDP. Example for a local SDP with audio ssrc A and video ssrc
     * V: audio_send_stream A, video_send_stream V, then bwe keyed by the session id if audio BWE
     * stats are on, or by V if not.
     */
    private void registerStatsModules(boolean isLocalSdp, SessionDescription sdp) {

        String sdpString = sdp.description;
        String type = sdp.type.canonicalForm();

        SdpStatsIndex statsIndex = sdpParser.parseSessionDescription(type, sdpString);
        if (!statsIndex.isEffective()) {
            return;
        }

        // With no tracker present, this warns and returns before any ssrc is recorded.
        ChannelEventTracker tracker = eventTracker.orElse((ChannelEventTracker)(null));
        CheckCondition.DCHECK(tracker);
        if (tracker == null) {
            OwtLog.w("OWT", "channelEventTracker is null when registerWebRtcModule");
            return;
        }

        String localIp = getCandidateIp(sdpString);
        if (isLocalSdp) {
            boolean enableAudioBwe = configHelper.getStatsConfig().isEnableAudioBweStats();
            boolean useSessionBwe = false;

            // An ssrc of 0 means the SDP has no stream of that kind, so its modules are skipped.
            // With audio only and audio BWE stats off, no bwe module is registered.
            if (statsIndex.getAudioFirstSsrc() != 0L) {
                tracker.registerWebRtcStatsModule("audio_send_stream", statsIndex.getAudioFirstSsrc().toString());
                audioSendSsrc = statsIndex.getAudioFirstSsrc();
                useSessionBwe = enableAudioBwe;
            }

            if (statsIndex.getVideoFirstSsrc() != 0L) {
                tracker.registerWebRtcStatsModule("video_send_stream", statsIndex.getVideoFirstSsrc().toString());
                if (enableAudioBwe) {
                    useSessionBwe = true;
                } else {
                    tracker.registerWebRtcStatsModule("bwe", statsIndex.getVideoFirstSsrc().toString());
                }
                videoSendSsrc = statsIndex.getVideoFirstSsrc();
            }

            // With audio bwe stats enabled, the bwe module is registered by the session id.
            if (useSessionBwe) {
                tracker.registerWebRtcStatsModule("bwe", statsIndex.getSessionId());
            }

            tracker.registerWebRtcStatsModule("peerconnection", statsIndex.getSessionId());
            tracker.registerWebRtcStatsModule("connection", statsIndex.getIceUfrag());
        } else {
            if (statsIndex.getAudioFirstSsrc() != 0L) {
                tracker.registerWebRtcStatsModule("audio_recv_stream", statsIndex.getAudioFirstSsrc().toString(), localIp);
                tracker.registerWebRtcStatsModule("audio_neteq", statsIndex.getAudioFirstSsrc().toString());
                audioRecvSsrc = statsIndex.getAudioFirstSsrc();
            }

            if (statsIndex.getVideoFirstSsrc() != 0L) {
                tracker.registerWebRtcStatsModule("video_recv_stream", statsIndex.getVideoFirstSsrc().toString(), localIp);
                tracker.registerWebRtcStatsModule("video_quality", statsIndex.getVideoFirstSsrc().toString());
                videoRecvSsrc = statsIndex.getVideoFirstSsrc();
            }
        }
    }

    /**
     * Does nothing until canSendCandidates is set. It walks the queue from last to first, so the
     * newest candidate goes out first, each as its own ADD update carrying sdpMLineIndex, sdpMid
     * and candidate. Failures are only logged.
     */
    private void sendPendingCandidates(){
        if(!this.canSendCandidates){
            OwtLog.i(TAG, "send candidates later, candidate size:"+this.pendingCandidates.size());
            return;
        }

        for(int i = this.pendingCandidates.size() - 1 ; i >= 0; i--){
            final IceCandidate candidate = this.pendingCandidates.get(i);
            JSONObject candidateObject = new JSONObject();

            try {
                candidateObject.put("sdpMLineIndex", candidate.sdpMLineIndex);
                candidateObject.put("sdpMid", candidate.sdpMid);
                candidateObject.put("candidate", candidate.sdp);

                this.signalingClient.updateSession(this.callId, SessionUpdateType.SESSION_UPDATE_ADD, candidateObject.toString(), new Callback() {
                    @Override
                    public void onSuccess() {
                        OwtLog.i(TAG, "update candidate session success, candidate:"+candidate.sdp);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        OwtLog.i(TAG, "update candidate session fail, candidate:"+candidate.sdp+", code:"+errorCode+", message:"+message);
                    }
                });
            } catch (JSONException ex) {
                OwtLog.e(TAG, "update session exception, candidate:"+candidate.sdp+", exception:"+ex.getMessage());
            }
        }

        // The queue is cleared after the loop whether or not each update succeeds, including
        // candidates whose JSON failed to build.
        this.pendingCandidates.clear();
    }

    /**
     * Sends all removed candidates in one REMOVE update as a JSON array, with sdpMid under
     * transport_name. A JSON error drops the whole update with a log line.
     */
    private void sendRemovedCandidates(final IceCandidate[] candidates) {
        try {
            JSONArray candidatesJson = new JSONArray();
            for (IceCandidate candidate : candidates) {
                JSONObject candidateJson = new JSONObject();
                candidateJson.put("transport_name", candidate.sdpMid);
                candidateJson.put("candidate", candidate.sdp);
                candidatesJson.put(candidateJson);
            }

            signalingClient.updateSession(this.callId, SessionUpdateType.SESSION_UPDATE_REMOVE,
                    candidatesJson.toString(), new Callback() {
                        @Override
                        public void onSuccess() {
                            OwtLog.i(TAG, "Send candidates remove to peer. message:" + candidatesJson.toString());
                        }

                        @Override
                        public void onFailure(int errorCode, String message) {
                            OwtLog.i(TAG, "Send candidates remove to peer failed.");
                        }
                    });
        } catch (JSONException ex) {
            OwtLog.e(TAG, "update session exception: " + ex.getMessage());
        }
    }
}
