/*
 * Runs one peer-to-peer call for a single call id. It ties a signaling client, a peer connection
 * channel and a stats ChannelManager together behind a small state machine. Most public calls and
 * signaling callbacks are moved onto one single-thread executor, so state, peerChannel and the
 * close/terminate flags change in submission order. The caller goes INIT to CALLING and later
 * applies the callee's answer in onCalleeAccept; the callee stores the offer in onIncomingCall
 * (INCOMING) and answers it through prepareAccept or acceptCall. A hangup from either side
 * disposes the channel, enters HANGUP and schedules onTerminated two seconds later; release runs
 * only after both close() and onTerminated() have been seen.
 */
package owt.p2p;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.mozi.IceCandidate;
import org.webrtc.mozi.McsConfig;
import org.webrtc.mozi.McsConfigHelper;
import org.webrtc.mozi.McsEvent;
import org.webrtc.mozi.SessionDescription;
import org.webrtc.mozi.SimulcastConfig;
import org.webrtc.mozi.WebrtcGrayConfig;
import org.webrtc.mozi.p2p.Callback;
import org.webrtc.mozi.p2p.Callback2;
import org.webrtc.mozi.p2p.P2pSignalingClient;
import org.webrtc.mozi.p2p.P2pSignalingTransport;
import org.webrtc.mozi.p2p.Peer;

import owt.base.AudioDeviceCtl;
import owt.base.CheckCondition;
import owt.base.ClientConfiguration;
import owt.base.LocalStream;
import owt.base.McsCode;
import owt.base.MediaConstraints;
import owt.base.OWT;
import owt.base.OWTContext;
import owt.base.OwtClientConfig;
import owt.base.OwtSessionConfig;
import owt.base.PCFactoryProxy;
import owt.base.PeerConnectionChannel;
import owt.base.PublishOptions;
import owt.base.VideoCapturer;
import owt.base.log.OwtLog;
import owt.base.statistics.ChannelEventTracker;
import owt.base.thread.ThreadHelper;
import owt.base.utils.SdkStatsList;
import owt.base.utils.StringUtils;
import owt.base.utils.ThreadUtils;

import taurus.CallbackUtil;
import taurus.ChannelManager;
import taurus.ConfigUtil;
import taurus.EventTrackerFactory;
import taurus.P2PChannelObserver;
import taurus.P2pClientConfiguration;
import taurus.RemoteStreamHolder;

/**
 * Receives three streams of events: signaling events from P2pSignalingClient, channel events from
 * the P2PPeerConnectionChannel it creates, and stats and events from ChannelManager. Each instance
 * serves exactly one callId, fixed at construction.
 */
public class P2PClient implements P2pSignalingClient.P2pSignalingClientObserver, P2PChannelObserver,
        ChannelManager.Observer {


    /**
     * Application-facing callbacks. Most are invoked from the client's executor thread. onStats is
     * forwarded on whatever thread ChannelManager reports from, and the thread-blocked event
     * raised in onHangup comes from the scheduler thread.
     */
    public interface P2PClientObserver {
        void onAllocated(String callId);
        void onCalleeRing2(String callId, Peer peer);
        void onCalleeAccept2(String callId, Peer peer);
        void onCallAccepted(String callId);
        void onCallConfirmed(String callId);
        void onCallerConfirmed2(String callId);
        /**
         * extra and mode carry the customData and reservedAttr strings that the signaling layer
         * passes to onIncomingCall.
         */
        void onIncomingCall2(String callId, Peer peer, String extra, String mode,
                             String userData);
        void onCustomMessage(
                String callId, String messageId, String message, String userData);
        void onCustomMessageResponse(
                String callId, String messageId, String messageResponse);
        void onHangup2(String callId, Peer peer, int code, String msg);
        void onMcsEvent(McsEvent event);

        void onRemoteStreamPrepared(String callId, RemoteStreamHolder remoteStreamHolder);
        void onDtlsConnected(String callId);
        void onFirstPacket(String callId);
        void onError(String callId, boolean isClient, int statusCode, String msg);
        void onStats(SdkStatsList statsList);
    }

    private static final String LOG_TAG = "P2pClient";
    /**
     * Transitions seen here: INIT to CALLING in makeCall, to INCOMING in onIncomingCall, INCOMING
     * to ACCEPTING in acceptCall, to COMMUNICATED on DTLS connect or the first matching audio
     * packet, to HANGUP through enterHangup, and to RELEASED in release. HANGUP and RELEASED count
     * as ended for isEnded().
     */
    enum State {
        INIT,
        CALLING, // Caller state.
        INCOMING, // Callee state:incoming.
        ACCEPTING, // Callee state:creating p2pPcChannel & confirming.
        COMMUNICATED, // Call state.
        HANGUP,
        RELEASED
    }

    /**
     * Gray switch key read by createChannel; when enabled, new channels get
     * setWaitForRelay(false).
     */
    public static final String UNNECESSARY_RELAY = "unnecessary_relay";
    /**
     * Gray switch key read by onHangup; when enabled, a 5-second watchdog runs around the remote
     * hangup handling.
     */
    public static final String CHECK_THREAD_BLOCKING = "check_thread_blocking";

    /**
     * Written on the executor. It is also read by the watchdog task that onHangup schedules on the
     * scheduler thread.
     */
    private State state = State.INIT;
    /**
     * Set only by onIncomingCall. acceptCall and prepareAccept both require INCOMING, which only
     * onIncomingCall sets, so the offer is present whenever they use it.
     */
    private SessionDescription remoteOffer;

    private String callId;
    /**
     * Holds only a stream built by createLocalStream, not the streams passed to makeCall or
     * acceptCall. release disposes it when FIX_P2P_LOCAL_STREAM is on.
     */
    private LocalStream localStream;
    private boolean isCaller;
    private Peer peer;
    private ClientConfiguration clientConfiguration;
    /**
     * Created lazily by makeCall, acceptCall or prepareAccept. Handlers that run before any of
     * these see null.
     */
    private P2PPeerConnectionChannel peerChannel;
    private P2pSignalingClient signalingClient;
    private P2PClientObserver observer;
    private OWTContext owtContext;
    private PCFactoryProxy pcFactoryProxy;
    private McsConfig mcsConfig;
    protected final McsConfigHelper mcsConfigHelper;
    /**
     * Seeded with "p2p" = true. Every entry is copied into each new channel and pushed again on
     * setConfigProperty. The concurrent map lets callers write on their own thread while the
     * executor iterates it.
     */
    private Map<String, Boolean> configProperties;
    /**
     * Local copy of switches set through setGraySwitchKey, so isGraySwitchEnabled can answer
     * without asking mcsConfig. Keys that were never set read as false.
     */
    private Map<String, Boolean> graySwitchKeys;
    private ChannelManager channelManager;
    private AudioDeviceCtl audioDeviceCtl;
    /**
     * Gives the channel this client's single executor for both its work and its callbacks. Channel
     * callbacks are therefore serialised with the client's own tasks.
     */
    private PeerConnectionChannel.ExecutorServiceProvider executorProvider;
    private Executor executor;
    private OwtSessionConfig sessionConfig;

    /**
     * Set by close() and by onTerminated(); the client is released once both
     * have been set.
     */
    private boolean closeRequested;
    private boolean terminateRequested;


    private P2PClient(OWTContext context, OwtSessionConfig sessionConfig, String callId,
                      Peer peer, P2pSignalingTransport transport, P2PClientObserver observer) {
        owtContext = context;
        mcsConfig = context.getMcsConfig();
        mcsConfigHelper = context.getMcsConfigHelper();
        pcFactoryProxy = context.getPCFactoryProxy();
        // A null session config is replaced by a default one, so later getProperty calls never
        // need a null check.
        this.sessionConfig =
                sessionConfig == null ? new OwtSessionConfig() : sessionConfig;
        // callId must be non-empty and transport present; both are checked with RCHECK before any
        // native object is created.
        CheckCondition.RCHECK(!StringUtils.isEmpty(callId));
        CheckCondition.RCHECK(transport);
        this.callId = callId;
        this.peer = peer;
        // The signaling SDK is initialised before the signaling client is created. This client
        // registers as that client's observer, so every P2pSignalingClientObserver callback below
        // comes from it.
        P2pSignalingClient.initSdk();
        signalingClient =
                P2pSignalingClient.create(context.getNativeOwtFactory(), peer, transport, this);
        this.observer = observer;
        this.clientConfiguration = new P2pClientConfiguration();
        // disableIpv6 is the inverse of the IS_MCS_SUPPORT_IPV6 gray key; for example, a property
        // of false gives disableIpv6 = true.
        if (clientConfiguration != null && clientConfiguration.rtcConfiguration != null &&
            this.sessionConfig != null) {
            clientConfiguration.rtcConfiguration.disableIpv6 =
                    !this.sessionConfig.getProperty(OwtSessionConfig.GrayKey.IS_MCS_SUPPORT_IPV6);
        }
        // This client registers as a ChannelManager observer, which is how onStats and onMcsEvent
        // from the stats side reach it.
        channelManager = new ChannelManager(this.sessionConfig, context.getMcsConfigHelper());
        channelManager.addObserver(this);
        configProperties = new ConcurrentHashMap<>();
        configProperties.put("p2p", true);
        graySwitchKeys = new ConcurrentHashMap<>();
        // A single named thread carries all executor work, which keeps tasks in submission order.
        executor = ThreadUtils.createSingleThreadExecutor("owt-p2p");
        executorProvider = new PeerConnectionChannel.ExecutorServiceProvider() {
            @Override
            public Executor providePccExecutor() {
                return P2PClient.this.executor;
            }

            @Override
            public Executor provideCallbackExecutor() {
                return P2PClient.this.executor;
            }
        };

        // Created only in multi-instance mode; otherwise getAudioDeviceCtl() returns null and
        // release skips it.
        if (OWT.getInstance().isSupportMultiInst()) {
            audioDeviceCtl = AudioDeviceCtl.create(this.sessionConfig, pcFactoryProxy);
        }
    }

    public static P2PClient create(OWTContext context,
                                   OwtSessionConfig sessionConfig,
                                   String callId,
                                   Peer peer,
                                   P2pSignalingTransport transport,
                                   P2PClientObserver observer) {
        return new P2PClient(context, sessionConfig, callId, peer, transport, observer);
    }

    /**
     * Update config and initialize.
     */
    public void prepare(String config) {
        // Call before placing or accepting a call, so the stats manager already has the final
        // config and call id when the channel reports events.
        CheckCondition.RCHECK(config);
        // The caller's config is merged by ConfigUtil first. The play-out-delay variant is layered
        // on only when the session gray key asks for it.
        String finalConfig = ConfigUtil.buildConfig(config);
        if (sessionConfig.getProperty(OwtSessionConfig.GrayKey.ENABLE_P2P_PLAY_OUT_DELAY)) {
            finalConfig = ConfigUtil.enablePlayOutDelay(finalConfig);
        }

        OwtLog.i(LOG_TAG, "prepare " + callId + ", config: " + finalConfig);
        mcsConfig.updateConfig(finalConfig);

        String audioDeviceConfig =
                this.sessionConfig.getPropertyString(OwtSessionConfig.GrayKey.KEY_AUDIO_DEVICE_CONFIG);
        if (!StringUtils.isEmpty(audioDeviceConfig)) {
            mcsConfig.updateAudioDeviceConfig(audioDeviceConfig);
        }
        // These switches are always forced on; the ones below mirror session or client gray keys,
        // so false keys turn the switch off explicitly.
        mcsConfig.updateGraySwitchKey("no_switch_audio_old_option", true);
        mcsConfig.updateGraySwitchKey("mcs_support_audio_mode_option", true);
        mcsConfig.updateGraySwitchKey("enable_rooms_p2p_screen_opt", true);
        mcsConfig.updateGraySwitchKey("increase_video_rtp_recv_buffer_size", true);
        mcsConfig.updateGraySwitchKey(
                "mcs_support_opensl_player_create_error_tolerance", true);
        mcsConfig.updateGraySwitchKey("enlarge_encoder_activity_check_interval",
                sessionConfig.getProperty(OwtSessionConfig.GrayKey.ENLARGE_ENCODER_ACTIVITY_CHECK_INTERVAL));

        mcsConfig.updateGraySwitchKey("signal_encoder_active_with_first_frame",
                sessionConfig.getProperty(OwtSessionConfig.GrayKey.SIGNAL_ENCODER_ACTIVE_WITH_FIRST_FRAME));

        mcsConfig.updateGraySwitchKey("enable_mediacodec_improve",
                sessionConfig.getProperty(OwtSessionConfig.GrayKey.ENABLE_MEDIACODEC_IMPROVE));

        mcsConfig.updateGraySwitchKey("p2p_release_after_hangup",
                sessionConfig.getProperty(OwtSessionConfig.GrayKey.ENABLE_P2P_RELEASE_AFTER_HANGUP));

        mcsConfig.updateGraySwitchKey("report_video_codec_error_codes",
                sessionConfig.getProperty(OwtSessionConfig.GrayKey.REPORT_VIDEO_CODEC_ERROR_CODES));

        mcsConfig.updateGraySwitchKey("enable_video_dynamic_decoder",
                OwtClientConfig.get().getProperty(OwtClientConfig.GrayKey.ENABLE_VIDEO_DYNAMIC_DECODER));

        // These are static fields, so they are process-wide. The most recently prepared client's
        // session config applies to every client in the process.
        WebrtcGrayConfig.sHWCodecImprove = sessionConfig.getProperty(OwtSessionConfig.GrayKey.ENABLE_MEDIACODEC_IMPROVE);
        WebrtcGrayConfig.sReportVideoCodecErrorCodes = sessionConfig.getProperty(OwtSessionConfig.GrayKey.REPORT_VIDEO_CODEC_ERROR_CODES);
        WebrtcGrayConfig.sFixHWDecoderDeadlock = sessionConfig.getProperty(OwtSessionConfig.GrayKey.FIX_MC_DECODER_DEADLOCK);
        WebrtcGrayConfig.sEnableLowLatencyDecode = sessionConfig.getProperty(OwtSessionConfig.GrayKey.ENABLE_LOW_LATENCY_DECODE_OFFICIALLY);
        WebrtcGrayConfig.sEnableLowLatencyDecodeForHisi = sessionConfig.getProperty(OwtSessionConfig.GrayKey.ENABLE_LOW_LATENCY_DECODE_FOR_HISI);
        WebrtcGrayConfig.sEnableLowLatencyDecodeForQcom = sessionConfig.getProperty(OwtSessionConfig.GrayKey.ENABLE_LOW_LATENCY_DECODE_FOR_QCOM);
        WebrtcGrayConfig.sEnableLowLatencyDecodeForExynos = sessionConfig.getProperty(OwtSessionConfig.GrayKey.ENABLE_LOW_LATENCY_DECODE_FOR_EXYNOS);
        WebrtcGrayConfig.sEnableLowLatencyDecodeForAmlogic = sessionConfig.getProperty(OwtSessionConfig.GrayKey.ENABLE_LOW_LATENCY_DECODE_FOR_AMLOGIC);
        WebrtcGrayConfig.sSWDecoderSupportHighProfile = sessionConfig.getProperty(OwtSessionConfig.GrayKey.VIDEO_SW_DECODER_SUPPORT_HP);

        // The manager is initialised before its stats manager is given the final config and the
        // call id.
        channelManager.init();
        channelManager.getStatsManager().setConfig(finalConfig);
        channelManager.getStatsManager().setCallId(callId);
        SimulcastConfig simulcastConfig = mcsConfigHelper.getSimulcastConfig();
        // When simulcast is configured, the simulcast config checks itself against whether the
        // video encoder factory supports simulcast.
        if (simulcastConfig.isSimulcastEnabled()) {
            simulcastConfig.verifyVideoEncoderCapacity(
                    false, PCFactoryProxy.isVideoEncoderSupportSimulcast());
        }
    }

    public LocalStream createLocalStream(VideoCapturer videoCapturer,
                                         MediaConstraints.AudioTrackConstraints audioConstraints) {
        // Builds the stream through the shared factory's media stream factory. Each call replaces
        // the stored reference, so release disposes only the latest stream.
        localStream = new LocalStream(
                videoCapturer, audioConstraints, false,
                pcFactoryProxy.getMediaStreamFactory());
        return localStream;
    }

    public void setStatsInterval(long interval) {
        // Applied directly on the caller's thread, not through the executor.
        OwtLog.i(LOG_TAG, "updateStatInterval " + interval);
        channelManager.getStatsManager().updateStatsInterval(interval);
    }

    // Caller ------------------------------------------------------------------
    /**
     * Start calling state:making offer & sending invite.
     */
    public void makeCall(Peer peer, String fromUserID, String toUserID,
                         LocalStream localStream, PublishOptions options,
                         String userData, Callback callback) {
        // peer and localStream are checked on the caller's thread before the work moves to the
        // executor.
        CheckCondition.RCHECK(peer);
        CheckCondition.RCHECK(localStream);

        OwtLog.i(LOG_TAG, "makeCall");
        this.runOnExecutor(new Runnable() {
            @Override
            public void run() {
                // Only a fresh client may place a call. A second makeCall, or one made after an
                // incoming call, fails through the callback with -1.
                if (state != State.INIT) {
                    CallbackUtil.notifyFailure(
                            callback, -1, "illegal client state " + state);
                    return;
                }
                // Stats are tagged with the remote uid only when the stats trial config enables
                // it.
                if (mcsConfigHelper.getStatsTrialConfig().isEnableP2pStatsRemoteUid()) {
                    channelManager.getStatsManager().setRemoteUid(peer.uid);
                }
                isCaller = true;
                setState(State.CALLING);
                // The "invite" event and the channel's event tracker are both keyed by the local
                // stream id, so channel events land in the same stats channel.
                channelManager.getStatsManager().reportCallEvent(
                        "invite", localStream.id(), "");
                peerChannel =
                        createChannel(channelManager.getStatsManager().getChannelEventTracker(
                                localStream.id()));
                // The peer argument goes to the channel; the peer field set at construction is not
                // updated.
                peerChannel.makeCall(
                        peer, fromUserID, toUserID, localStream, options, userData,
                        wrapCallback(callback));
            }
        });
    }

    private void setState(State state) {
        // Repeated transitions to the same state are no-ops and produce no log line.
        if (this.state != state) {
            OwtLog.i(LOG_TAG,
                    "switch state from " + this.state + " to " + state);
            this.state = state;
        }
    }

    /**
     * Accept call by confirming remote offer.
     */
    public void acceptCall(LocalStream localStream, PublishOptions options,
                           Callback callback) {
        CheckCondition.RCHECK(localStream);

        OwtLog.i(LOG_TAG, "acceptCall");

        this.runOnExecutor(new Runnable() {
            @Override
            public void run() {
                // Accept is valid only while INCOMING. A repeat after ACCEPTING, or an accept on
                // the caller side, fails with -1.
                if (state != State.INCOMING) {
                    CallbackUtil.notifyFailure(
                            callback, -1, "illegal client state " + state);
                    return;
                }

                setState(State.ACCEPTING);
                // Reuses a channel that prepareAccept already built, so the "accept" event is
                // reported and the channel created only once.
                if (peerChannel == null) {
                    channelManager.getStatsManager().reportCallEvent(
                            "accept", localStream.id(), "");
                    peerChannel = createChannel(
                            channelManager.getStatsManager().getChannelEventTracker(
                                    localStream.id()));
                }
                // On success the observer hears onCallAccepted before the user's callback. On
                // failure only the callback is told, and the state stays ACCEPTING.
                peerChannel.acceptCall(
                        localStream, remoteOffer, wrapCallback(new Callback() {
                            @Override
                            public void onSuccess() {
                                if (observer != null) {
                                    observer.onCallAccepted(callId);
                                }
                                CallbackUtil.notifySuccess(callback);
                            }
                            @Override
                            public void onFailure(int code, String msg) {
                                CallbackUtil.notifyFailure(callback, code, msg);
                            }
                        }));
            }
        });
    }

    /**
     * Builds the channel and prepares an answer to the stored offer ahead of acceptCall, which
     * then reuses that channel.
     */
    public void prepareAccept(LocalStream localStream, PublishOptions options) {
        CheckCondition.RCHECK(localStream);
        OwtLog.i(LOG_TAG, "prepareAccept");
        this.runOnExecutor(new Runnable() {
            @Override
            public void run() {
                // Ignored silently in any state other than INCOMING; there is no callback to
                // report it.
                if (state != State.INCOMING) {
                    return;
                }

                if (peerChannel == null) {
                    channelManager.getStatsManager().reportCallEvent(
                            "accept", localStream.id(), "");
                    peerChannel = createChannel(
                            channelManager.getStatsManager().getChannelEventTracker(
                                    localStream.id()));
                }
                peerChannel.prepareAnswer(localStream, remoteOffer);
            }
        });
    }

    public void sendCustomMessage(String remoteUserId, String message,
                                  Callback2 callback) {
        OwtLog.i(LOG_TAG, "sendCustomMessage " + message);
        this.runOnExecutor(new Runnable() {
            @Override
            public void run() {
                // Rejected only once the call is HANGUP or RELEASED. Messages are allowed in every
                // other state, including INIT.
                if (isEnded()) {
                    if (callback != null) {
                        callback.onFailure(
                                -1, "illegal client state " + state);
                    }
                    return;
                }

                // The wrapper passes the message id from signaling through to a possibly null user
                // callback.
                signalingClient.sendCustomMessage(
                        callId, remoteUserId, message, new Callback2() {
                            @Override
                            public void onSuccess(String messageId) {
                                if (callback != null) {
                                    callback.onSuccess(messageId);
                                }
                            }
                            @Override
                            public void onFailure(int code, String msg) {
                                if (callback != null) {
                                    callback.onFailure(code, msg);
                                }
                            }
                        });
            }
        });
    }

    public void respondCustomMessage(String remoteUserId, String messageId,
                                     String messageResponse, Callback callback) {
        OwtLog.i(LOG_TAG, "responseCustomMessage " + messageId + " : " +
              messageResponse);
        this.runOnExecutor(new Runnable() {
            @Override
            public void run() {
                // Same ended-state rule as sendCustomMessage; the reply then goes straight to
                // signaling with no call id attached.
                if (isEnded()) {
                    CallbackUtil.notifyFailure(
                            callback, -1, "illegal client state " + state);
                    return;
                }
                signalingClient.respondCustomMessage(
                        remoteUserId, messageId, messageResponse,
                        wrapCallback(callback));
            }
        });
    }

    private P2PPeerConnectionChannel createChannel(
            EventTrackerFactory<ChannelEventTracker> trackerFactory) {
        // Each channel gets this client as its observer, the shared executor provider, the session
        // config and the factory proxy.
        P2PPeerConnectionChannel channel = new P2PPeerConnectionChannel(
                callId, clientConfiguration.rtcConfiguration, signalingClient, this,
                trackerFactory, executorProvider, getSessionConfig(), pcFactoryProxy);
        // Copies every config property collected so far, so properties set before the channel
        // existed still reach it.
        for (Map.Entry<String, Boolean> entry : configProperties.entrySet()) {
            channel.setConfigProperty(entry.getKey(), entry.getValue());
        }
        // Waits for relay unless the UNNECESSARY_RELAY switch is set. For example, if the switch
        // was never set, isGraySwitchEnabled is false and setWaitForRelay(true) is applied.
        channel.setWaitForRelay(!isGraySwitchEnabled(UNNECESSARY_RELAY));
        return channel;
    }

    // Both caller and callee's action. ----------------------------------------
    /**
     * Disposes the peer connection channel, sends the hangup signaling and
     * moves the client to the HANGUP state. Does nothing once the call has
     * already been hung up or released.
     */
    public void hangup(int code, String reason,
                       boolean isSpontaneous, Callback callback) {
        OwtLog.i(LOG_TAG, "hangup " + callId + ", local only = " +
              isSpontaneous + ", code = " + code + ", " + reason);

        this.runOnExecutor(new Runnable () {
            @Override
            public void run() {
                // In this early return the callback is never invoked.
                if (state == State.HANGUP || state == State.RELEASED) {
                    return;
                }
                // The channel is disposed and its stats channel removed before the hangup
                // signaling is sent.
                if (peerChannel != null) {
                    peerChannel.disposeChannel();
                    channelManager.getStatsManager().removeChannel(
                            peerChannel.getStatsChannelId());
                }
                // isSpontaneous is passed to signaling as is; the log above labels it "local
                // only".
                signalingClient.hangup(callId, code, reason,
                        isSpontaneous, wrapCallback(callback));
                enterHangup();
            }
        });
    }

    /**
     * Requests release of the client; it is released once it has also been
     * terminated.
     */
    public void close() {
        OwtLog.i(LOG_TAG, "close " + callId);
        this.runOnExecutor(new Runnable () {
            @Override
            public void run() {
                // Whichever of close() and onTerminated() runs second triggers release. For
                // example, close at 0 s and a hangup at 1 s lead to onTerminated at about 3 s, and
                // release runs then.
                closeRequested = true;
                if (terminateRequested) {
                    release();
                }
            }
        });
    }

    private void enterHangup() {
        // Shared by local hangup() and remote onHangup(). It clears the channel manager and starts
        // a 2000 ms timer on the shared scheduler, and onTerminated then moves back onto the
        // executor.
        setState(State.HANGUP);
        channelManager.clear();
        ThreadHelper.getScheduler().schedule(new Runnable() {
            @Override
            public void run() {
                onTerminated();
            };
        }, 2000, TimeUnit.MILLISECONDS);
    }

    private void release() {
        OwtLog.i(LOG_TAG, "release " + callId);
        // Although it is called from executor tasks, the work is queued again, so it runs after
        // tasks already queued. The RELEASED check makes repeated terminations end here.
        this.runOnExecutor(new Runnable () {
            @Override
            public void run() {
                if (state == State.RELEASED) {
                    return;
                }
                // Teardown order: signaling client, the optional audio device control, the
                // optional local stream, then the OWT context, and only then the RELEASED state.
                signalingClient.release();

                if (audioDeviceCtl != null) {
                    audioDeviceCtl.release();
                }
                if (sessionConfig.getProperty(OwtSessionConfig.GrayKey.FIX_P2P_LOCAL_STREAM)) {
                    if (localStream != null) {
                        localStream.dispose();
                    }
                }
                owtContext.release();

                setState(State.RELEASED);
            }
        });
    }

    private boolean isEnded() {
        return state == State.HANGUP || state == State.RELEASED;
    }

    public void keepCallAlive() {
        this.runOnExecutor(new Runnable () {
            @Override
            public void run() {
                // Keep-alives stop once the call has ended; before that they are sent in any
                // state.
                if (isEnded()) {
                    return;
                }

                signalingClient.keepCallAlive(callId);
            }
        });
    }

    public void setConfigProperty(String key, boolean value) {
        // The map is updated at once on the caller's thread, so a channel created later picks the
        // value up. The queued task then pushes every entry, not just the changed one, to an
        // existing channel.
        configProperties.put(key, value);
        this.runOnExecutor(new Runnable() {
            @Override
            public void run() {
                if (peerChannel != null) {
                    for (Map.Entry<String, Boolean> entry :
                                 configProperties.entrySet()) {
                        peerChannel.setConfigProperty(entry.getKey(),
                                                      entry.getValue());
                    }
                }
            }
        });
    }

    public AudioDeviceCtl getAudioDeviceCtl() {
        return audioDeviceCtl;
    }

    public boolean getConfigProperty(String key) {
        boolean flag = false;
        // A missing key, or one stored as false, reads as false.
        Boolean result = configProperties.get(key);
        if (result != null && result.booleanValue()) {
            flag = true;
        }
        return flag;
    }

    public void setGraySwitchKey(String key, boolean value) {
        // Stored locally and forwarded to mcsConfig. Keys that prepare writes straight to
        // mcsConfig are not in the local map, so isGraySwitchEnabled returns false for them.
        graySwitchKeys.put(key, value);
        mcsConfig.updateGraySwitchKey(key, value);
    }

    public boolean isGraySwitchEnabled(String key) {
        boolean flag = false;
        Boolean result = graySwitchKeys.get(key);
        if (result != null && result.booleanValue()) {
            flag = true;
        }
        return flag;
    }

    private void notifyError(String callId, boolean isClient, int statusCode,
                             String msg) {
        // Used here only when confirming the callee's answer fails, with isClient set to true.
        if (observer != null) {
            observer.onError(callId, isClient, statusCode, msg);
        }
    }

    // P2pSignalingClientObserver ----------------------------------------------
    @Override
    public void onAllocated(String callId) {
        OwtLog.i(LOG_TAG, "onAllocateSuccess, callId:" + callId);
        this.runOnExecutor(new Runnable () {
            @Override
            public void run() {
                if (observer != null) {
                    observer.onAllocated(callId);
                }
            }
        });
    }

    @Override
    public void onStreamAdded(
        String callId, RemoteStreamHolder remoteStreamHolder) {
        OwtLog.i(LOG_TAG, "onRemoteStreamPrepared, callId:" + callId);
        this.runOnExecutor(new Runnable() {
            @Override
            public void run() {
                if (observer != null) {
                    observer.onRemoteStreamPrepared(
                            callId, remoteStreamHolder);
                }
            }
        });
    }

    @Override
    public void onDtlsHandshakeSuccess(String callId) {
        OwtLog.i(LOG_TAG, "onIceConnectionDtlsHandShakeSuccess, callId:" +
              callId);
        this.runOnExecutor(new Runnable () {
            @Override
            public void run() {
                // This callback or the first matching audio packet moves the call to COMMUNICATED;
                // whichever comes second is a no-op in setState.
                setState(State.COMMUNICATED);
                if (observer != null) {
                    observer.onDtlsConnected(callId);
                }
            }
        });
    }

    /**
     * Runs on the executor from handleMcsEvent, only when the packet's index matches the channel's
     * audio receive SSRC.
     */
    private void handleFirstPacket(String callId) {
        OwtLog.i(LOG_TAG, "onReceiveFirstPacket, callId:" + callId);
        setState(State.COMMUNICATED);
        if (observer != null) {
            observer.onFirstPacket(callId);
        }
    }

    @Override
    public void onCalleeRing(String callId, Peer peer) {
        // Caller side. The observer is checked on the signaling thread before the work moves to
        // the executor.
        CheckCondition.RCHECK(observer);
        this.runOnExecutor(new Runnable() {
            @Override
            public void run() {
                observer.onCalleeRing2(callId, peer);
            }
        });
    }

    @Override
    public void onCalleeAccept(String callId, Peer peer, String offer) {
        CheckCondition.RCHECK(observer);
        this.runOnExecutor(new Runnable() {
            @Override
            public void run() {
                observer.onCalleeAccept2(callId, peer);
                // The remote SDP arrives in the parameter named offer. It is wrapped as an answer
                // and applied to the caller's channel.
                SessionDescription answer = new SessionDescription(
                    SessionDescription.Type.fromCanonicalForm("answer"),
                    offer);
                // On success the observer hears onCallConfirmed. On failure it gets onError with a
                // fixed message, and the state is left unchanged.
                peerChannel.confirmCall(answer, wrapCallback(new Callback() {
                    @Override
                    public void onSuccess() {
                        OwtLog.i(LOG_TAG, "confirmCall success");
                        observer.onCallConfirmed(callId);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        notifyError(callId, true, code, "Confirm called's accept error");
                    }
                }));
            }
        });
    }

    @Override
    public void onIncomingCall(String callId, Peer peer, String customData,
                               String reservedAttr, String offer, String userData) {
        // Callee side: the offer is stored and the client enters INCOMING before the app hears
        // about the call, so prepareAccept or acceptCall issued from that callback pass their
        // state check.
        CheckCondition.RCHECK(observer);
        this.runOnExecutor(new Runnable() {
            @Override
            public void run() {
                if (mcsConfigHelper.getStatsTrialConfig().isEnableP2pStatsRemoteUid()) {
                    channelManager.getStatsManager().setRemoteUid(peer.uid);
                }

                remoteOffer = new SessionDescription(
                    SessionDescription.Type.OFFER, offer);
                setState(State.INCOMING);
                observer.onIncomingCall2(
                        callId, peer, customData, reservedAttr, userData);
            }
        });
    }

    @Override
    public void onCallerConfirmed(String callId, Peer peer) {
        CheckCondition.RCHECK(observer);
        this.runOnExecutor(new Runnable() {
            @Override
            public void run() {
                // Callee side final step: tells the channel that the caller confirmed the answer,
                // then informs the observer.
                peerChannel.notifyCallConfirmed();
                if (observer != null) {
                    observer.onCallerConfirmed2(callId);
                }
            }
        });
    }

    @Override
    public void onSessionUpdate(
            String callId, Peer peer, int msgType, String jsonMsg) {
        // Runs directly on the signaling thread, not through the executor. JSON errors are caught
        // and logged, and the update is dropped.
        try {
            OwtLog.i(LOG_TAG, "onSessionUpdate, callId:" + callId +
                  ", action:" + msgType);
            // An added candidate is a JSON object with sdpMid, sdpMLineIndex and candidate. It is
            // dropped if any field is missing or if no channel exists yet.
            if (msgType == P2PPeerConnectionChannel.SessionUpdateType.SESSION_UPDATE_ADD) {
                JSONObject candidateMsg = new JSONObject(jsonMsg);
                if (candidateMsg.has("sdpMLineIndex") &&
                        candidateMsg.has("sdpMid") &&
                        candidateMsg.has("candidate")) {
                    IceCandidate candidate = new IceCandidate(
                            candidateMsg.getString("sdpMid"),
                            candidateMsg.getInt("sdpMLineIndex"),
                            candidateMsg.getString("candidate"));
                    if (peerChannel != null) {
                        peerChannel.addRemoteCandidate(candidate);
                    }
                } else {
                    OwtLog.w(LOG_TAG, "Candidate information invalid");
                }
            } else if (msgType == P2PPeerConnectionChannel.SessionUpdateType.SESSION_UPDATE_REMOVE) {
                // Removals are a JSON array. transport_name stands in for sdpMid and -1 for the
                // line index. Malformed entries are skipped; for example, three entries with one
                // lacking candidate remove two.
                JSONArray removedCandidateMsg = new JSONArray(jsonMsg);
                List<IceCandidate> removedCandidates = new ArrayList<>();
                for (int i = 0; i < removedCandidateMsg.length(); i++) {
                    JSONObject candidateMsg =
                            removedCandidateMsg.getJSONObject(i);
                    if (candidateMsg.has("transport_name") &&
                            candidateMsg.has("candidate")) {
                        IceCandidate candidate = new IceCandidate(
                                candidateMsg.getString("transport_name"),
                                -1, candidateMsg.getString("candidate"));
                        removedCandidates.add(candidate);
                    } else {
                        OwtLog.w(LOG_TAG, "wrong candidate format");
                    }
                }
                if (!removedCandidates.isEmpty()) {
                    IceCandidate[] removedCandidateArray =
                            new IceCandidate[removedCandidates.size()];
                    removedCandidates.toArray(removedCandidateArray);
                    P2PPeerConnectionChannel channel = peerChannel;
                    if (channel != null) {
                        channel.removeRemoteCandidates(removedCandidateArray);
                    }
                } else {
                    OwtLog.w(LOG_TAG, "candidates is empty");
                }
            } else {
                // Any other message type is logged and then fails the RCHECK.
                OwtLog.e(LOG_TAG,
                      "session update error, action is unknown, action:" +
                      msgType);
                CheckCondition.RCHECK(false);
            }
        } catch (JSONException e) {
            OwtLog.e(LOG_TAG, "onSessionUpdate exception, " + e.getMessage());
        }
    }

    @Override
    public void onReceiveCustomMessage(
            String callId, String userData, String messageId, String message) {
        CheckCondition.RCHECK(observer);
        this.runOnExecutor(new Runnable() {
            @Override
            public void run() {
                if (observer != null) {
                    observer.onCustomMessage(
                            callId, messageId, message, userData);
                }
            }
        });
    }

    @Override
    public void onReceiveCustomMessageResponse(
            String callId, String messageId, String message) {
        CheckCondition.RCHECK(observer);
        this.runOnExecutor(new Runnable() {
            @Override
            public void run() {
                if (observer != null) {
                    observer.onCustomMessageResponse(
                            callId, messageId, message);
                }
            }
        });
    }

    @Override
    public void onHangup(
            String callId, Peer peer, int code, String reason) {
        CheckCondition.RCHECK(observer);
        this.runOnExecutor(new Runnable() {
            @Override
            public void run() {
                // Watchdog for remote hangup handling. If channel disposal keeps this task from
                // reaching enterHangup within 5000 ms, the state is still not ended and a
                // kMcsThreadBlocked event is raised from the scheduler thread.
                ScheduledFuture future  = null;
                if (isGraySwitchEnabled(CHECK_THREAD_BLOCKING)) {
                    future = ThreadHelper.getScheduler().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (state != State.HANGUP && state != State.RELEASED && observer != null) {
                                Log.e(LOG_TAG, "p2p client executor thread is blocked, print by logcat");
                                OwtLog.e(LOG_TAG, "p2p client executor thread is blocked");
                                observer.onMcsEvent(new McsEvent("p2p-client",
                                        McsEvent.McsEventLevel.kMcsEventError.getCode(),
                                        McsCode.kMcsThreadBlocked.getCode(),
                                        McsCode.kMcsThreadBlocked.getMsg(), ""));
                            }
                        };
                    }, 5000, TimeUnit.MILLISECONDS);
                }

                if (peerChannel != null) {
                    peerChannel.disposeChannel();
                    channelManager.getStatsManager().removeChannel(
                            peerChannel.getStatsChannelId());
                }

                // The state becomes HANGUP before the observer is notified, so code inside
                // onHangup2 already sees the call as ended.
                enterHangup();
                observer.onHangup2(callId, peer, code, reason);

                if (future != null) {
                    // Cancelling without interrupt leaves a watchdog that has already started
                    // running to finish; by then the state is HANGUP, so it reports nothing.
                    future.cancel(false);
                }
            }
        });
    }

    /**
     * Counterpart of close(). It is called by the signaling client or by the 2-second timer from
     * enterHangup.
     */
    @Override
    public void onTerminated() {
        CheckCondition.RCHECK(observer);
        this.runOnExecutor(new Runnable() {
            @Override
            public void run() {
                terminateRequested = true;
                if (closeRequested) {
                    release();
                }
            }
        });
    }

    @Override
    public void onStats(SdkStatsList statsList) {
        // Forwarded on the reporting thread without going through the executor.
        if (observer != null) {
            observer.onStats(statsList);
        }
    }

    @Override
    public void onMcsEvent(McsEvent event) {
        handleMcsEvent(event);
    }

    public void handleMcsEvent(final McsEvent event) {
        // Only events above info level are logged; every event is still handled and forwarded
        // below.
        if (event.getLevel() > McsEvent.McsEventLevel.kMcsEventInfo.getCode()) {
            OwtLog.i(LOG_TAG, "onMcsEvent code:" + event.getCode() +
                  ", message:" + event.getDesc() + ", attr:" + event.getAttr());
        }
        this.runOnExecutor(new Runnable () {
            @Override
            public void run() {
                // An audio first-packet event counts only when its "index" equals the channel's
                // audio receive SSRC as a decimal string. For example, index "12345" with SSRC
                // 12345 triggers handleFirstPacket; other indexes are logged.
                if (event.getCode() ==
                        McsCode.kMcsAudioReceiveFirstPacket.getCode()) {
                    try {
                        JSONObject eventObject = new JSONObject(event.getAttr());
                        if (eventObject.has("index")) {
                            String index = eventObject.getString("index");
                            if (index != null && index.equals(
                                String.valueOf(peerChannel.getAudioRecvSsrc()))) {
                                handleFirstPacket(callId);
                            } else {
                                OwtLog.w(LOG_TAG,
                                    "audio recv first packet, but doesn't have index");
                            }
                        } else {
                            OwtLog.w(LOG_TAG,
                                "audio recv first packet, but attr is invalid");
                        }
                    } catch (JSONException e) {
                        OwtLog.e(LOG_TAG, "onMcsEvent exception, " +
                                          e.getMessage());
                    }
                }
                // Every event, first-packet or not, is passed on to the observer after this check.
                if (observer != null) {
                    observer.onMcsEvent(event);
                }
            }
        });
    }

    private void runOnExecutor(final Runnable runnable) {
        // All moves to the executor go through here, so the tasks run one at a time in submission
        // order.
        executor.execute(runnable);
    }

    private Callback wrapCallback(final Callback callback) {
        // Adapts the user's callback so every result is delivered through CallbackUtil rather than
        // by calling it directly.
        return new Callback() {
            @Override
            public void onSuccess() {
                CallbackUtil.notifySuccess(callback);
            }
            @Override
            public void onFailure(int code, String msg) {
                CallbackUtil.notifyFailure(callback, code, msg);
            }
        };
    }

    public OwtSessionConfig getSessionConfig() {
        // Never null; the constructor substitutes a default when none is given.
        return sessionConfig;
    }
}
