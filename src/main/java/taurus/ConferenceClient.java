/*
 * Runs one client's session in a conference room. It joins over a signaling channel, publishes
 * local streams and subscribes to remote ones, each over a PeerChannel keyed by the channel id the
 * server returns, and keeps the room's participant and stream lists in step with server
 * notifications. Public calls are posted onto workExecutor, and signaling acks are posted there
 * too, so channel maps, pending callbacks and room data are mostly touched from that one executor.
 * Publish and subscribe need the room to be CONNECTED, which only onConnected sets. Each runs
 * in two phases: the signaling ack creates the channel and parks the caller's callback, and a
 * later "ready" status for that channel id completes it.
 */
package taurus;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.mozi.AudioTransportConfig;
import org.webrtc.mozi.CallSessionFileRotatingLogSink;
import org.webrtc.mozi.IceCandidate;
import org.webrtc.mozi.Logging;
import org.webrtc.mozi.McsConfig;
import org.webrtc.mozi.McsConfigHelper;
import org.webrtc.mozi.McsEvent;
import org.webrtc.mozi.McsStatsObserver;
import org.webrtc.mozi.RTCStats;
import org.webrtc.mozi.RTCStatsReport;
import org.webrtc.mozi.SessionDescription;
import org.webrtc.mozi.SimulcastConfig;
import org.webrtc.mozi.StatsConfig;
import org.webrtc.mozi.StatsInfo;
import org.webrtc.mozi.WebRTCStatistics;
import org.webrtc.mozi.WebrtcGrayConfig;
import org.webrtc.mozi.WindowRotationContextHelper;

import owt.base.ActionCallback;
import owt.base.ClientConfiguration;
import owt.base.ActionCallbackUtil;
import owt.base.Audio3AConfig;
import owt.base.AudioDeviceCtl;
import owt.base.AudioProcessingCtl;
import owt.base.CheckCondition;
import owt.base.LocalStream;
import owt.base.McsCode;
import owt.base.McsConfigUtils;
import owt.base.MediaConstraints;
import owt.base.OWT;
import owt.base.OWTContext;
import owt.base.OwtClientConfig;
import owt.base.OwtError;
import owt.base.OwtSessionConfig;
import owt.base.PCFactoryProxy;
import owt.base.PeerConnectionChannel;
import owt.base.RemoteStream;
import owt.base.Stream;
import owt.base.VideoCapturer;
import owt.base.api.IAudioDeviceCtl;
import owt.base.api.IAudioProcessCtl;
import owt.base.api.IFileRotatingLogSink;
import owt.base.api.ILocalStream;
import owt.base.api.IPeerConnectionChannel;
import owt.base.api.IStream;
import owt.base.cache.IOwtCachePoolCtl;
import owt.base.cache.OwtCachePoolCtl;
import owt.base.log.FileRotatingLogSinkWrap;
import owt.base.log.OwtLog;
import owt.base.statistics.ChannelEventInterceptor;
import owt.base.statistics.ChannelEventTracker;
import owt.base.statistics.EndToEndDelayStats;
import owt.base.statistics.LogItem;
import owt.base.statistics.events.BaseTrackingEvent;
import owt.base.statistics.events.CommonErrorEvent;
import owt.base.statistics.events.OnChannelReadyEvent;
import owt.base.statistics.events.OnChannelStoppedEvent;
import owt.base.statistics.events.OnSetupChannelSuccessEvent;
import owt.base.statistics.events.OnStreamMuteOrUnmuteEvent;
import owt.base.thread.OwtThreadExecutor;
import owt.base.thread.ThreadHelper;
import owt.base.thread.WorkExecutor;
import owt.base.utils.CollectionUtils;
import owt.base.utils.ConvertUtil;
import owt.base.utils.OwtCheck;
import owt.base.utils.RuntimeCheck;
import owt.base.utils.SdkStats;
import owt.base.utils.SdkStatsList;
import owt.base.utils.StringUtils;
import owt.base.utils.ThreadUtils;
import owt.base.utils.Visitor;
import owt.conference.ConferenceInfoConsistencyProtectorSimple;
import owt.conference.api.OwtClientInterface;
import owt.conference.api.SubscriptionParams;

/**
 * Implements several observer roles so the signaling client, the stats monitor, peer channels and
 * the delay stats can all call back into this one object. Most of those callbacks arrive on other
 * threads and are re-posted to workExecutor before they touch shared state. Its subclasses
 * (ConferenceSession, ConferenceClientOnePC) say whether the client runs in one-PC mode
 * (isPublishing).
 */
@SuppressWarnings("unchecked")
public abstract class ConferenceClient
        implements
            McsStatsObserver,
            PeerConnectionChannel.PeerConnectionChannelObserver,
            ChannelEventInterceptor,
            EndToEndDelayStats.EndToEndDelayMsgSender,
            OwtClientInterface,
            BaseSignalingClient.SignalingListener {
    /**
     * Wait after each send in sendWithRetry before the message is sent again if no ack has
     * arrived.
     */
    private static final long RESEND_DELAY_MS = 2000L;
    /**
     * Total number of sends, not resends, for ICE candidate messages: 8 means the first send plus
     * up to 7 repeats, each 2 s after the one before.
     */
    private static final long ICE_RESEND_COUNT = 8L;
    private static final int RETRY_LIMIT = 10;
    /**
     * Default upper bound on participantPids size for forwarding uplink quality reports; a room
     * with more participants drops them. networkMonitorConfig can override it.
     */
    private static final int DEFAULT_NQ_MAX_PARTICIPANT_NUM = 2;
    /**
     * Period in seconds of reportQualityMonitor, which is scheduled only when
     * QUALITY_MONITOR_PROCESS is on.
     */
    private static final long QUALITY_MONITOR_PERIOD_S = 2L;
    private static final String LOG_TAG = "ConferenceClient";
    /**
     * How long leaveInternal waits for the logout ack before it closes the session anyway.
     */
    private static final long LOGOUT_TIMEOUT_MS = 2000L;

    private IAudioProcessCtl audioProcessCtl;
    private IAudioDeviceCtl audioDeviceCtl;
    private IOwtCachePoolCtl cachePoolCtl;
    /**
     * Set when a room event arrives before consistencyProtector exists. onConnected then
     * starts the new protector and clears the flag; the event itself is not kept.
     */
    boolean pendingTaskStart;
    /**
     * Set by joinInternal and consumed once by onConnected or onConnectFailed;
     * closeInternal also clears it. Non-null means a join is still waiting for its result.
     */
    ActionCallback<ConferenceInfo> connectCallback;
    /**
     * Created in onConnected. While it is null, stream and participant notifications only set
     * pendingTaskStart.
     */
    TaskRunner consistencyProtector;
    private OwtClientInterface.StatsCallback statsObserver;
    private SdkConfig sdkConfig;
    protected StreamListener streamListener;
    protected BaseSignalingClient signalingChannel;
    protected ConferenceInfo currentRoom;
    protected EndToEndDelayStats endToEndDelayStats;
    /**
     * Number of consecutive stats rounds judged congested. Any clear round resets it, and so does
     * each congestion event raised.
     */
    private int congestionCount = 0;
    /**
     * Wall-clock time of the last join, used to report how long joining took in JoinSuccessEvent.
     */
    long joinTimeMs = -1L;
    protected final ScheduledExecutorService trackerExecutor = Executors.newSingleThreadScheduledExecutor(ThreadUtils.createThreadFactory("owt-tracker"));
    /**
     * Guards reads and replacement of currentRoom; onConnected also replaces
     * consistencyProtector under it.
     */
    final Object roomLock = new Object();
    /**
     * Guards roomState only, through isRoomState and setRoomState.
     */
    private final Object stateLock = new Object();
    protected final Object sessionLock = new Object();
    /**
     * Makes sure the periodic log, stats and quality tasks are scheduled only once per client,
     * even if joinRoom runs again.
     */
    private boolean statsScheduled = false;
    /**
     * Detail level passed to LogItem.buildReport; it is read from StatsConfig on the first join.
     */
    private long statsLevel = 1L;
    /**
     * elapsedRealtime of the last uplink quality report that was forwarded. It starts at 0, so the
     * first report always passes the time check.
     */
    private long lastNqReportTime = 0L;
    private int reportNqMaxParticipantNum = DEFAULT_NQ_MAX_PARTICIPANT_NUM;
    /**
     * Minimum gap in ms between forwarded uplink quality reports; networkMonitorConfig can
     * override it.
     */
    private int reportNqMinIntervalMs = 10000;
    private OWTContext owtContext;
    protected final PCFactoryProxy pcFactoryProxy;
    protected final McsConfig mcsConfig;
    protected final McsConfigHelper mcsConfigHelper;
    private Context appContext;
    private final WebRTCStatistics webrtcStatistics;
    private OwtSessionConfig sessionConfig;
    SignQualityCallback connectionTracker;
    protected OwtThreadExecutor threadExecutor;
    protected PeerConnectionChannel.ExecutorServiceProvider executorProvider;
    protected final WorkExecutor workExecutor;
    private final ScheduledExecutorService logConsumerExecutor;
    private final ScheduledExecutorService statsExecutor;
    // PeerConnection specific constant.
    protected final SslClientConfiguration connectionConfig;
    // Observer list.
    protected final List<OwtClientInterface.ConferenceListener> observers;
    private final List<ChannelEventInterceptor> interceptors;
    /**
     * Peer channels keyed by the channel id that the server returns in publish and subscribe acks.
     */
    protected final ConcurrentHashMap<String, PeerChannel> channels;
    /**
     * Subscribe channels that take SSRC group updates while SFU audio is on; addStreamInternal
     * pushes each new RTX mapping to all of them.
     */
    final List<PeerChannel> forwardChannels;
    final ConcurrentHashMap<String, ActionCallback<ChannelHost>> subscribeCallbacks; // keyed by stream id
    /**
     * Latest sequence issued per stream id. A cancel overwrites it with 0, so an ack for an older
     * request no longer matches.
     */
    protected final ConcurrentHashMap<String, Long> subscribeSeqs; // keyed by stream id
    protected final ConcurrentHashMap<String, Long> publishSeqs; // keyed by stream id
    /**
     * One counter shared by publish and subscribe, so every request gets a sequence no other
     * request has.
     */
    protected AtomicLong seqCounter;
    protected final ConcurrentHashMap<String, ActionCallback<PublishController>> publishCallbacks; // keyed by stream id
    /**
     * Start time in ms of each publish or subscribe request. It is used for the elapsed time in
     * ready and stopped events, and a missing key gives -1.
     */
    protected final ConcurrentHashMap<String, Long> operationStartTimes;
    private OwtClientInterface.RoomStates roomState;
    protected StatsMonitor statsMonitor;
    /**
     * Maps participant id to label. The label becomes the connection id of streams whose origin is
     * that participant, and the map's size drives the cutoff for uplink quality reports.
     */
    protected final ConcurrentHashMap<String, String> participantPids;
    NetworkStatusReporter networkStatusReporter;
    protected MonitorContainer eventReporter;
    protected StreamManager streamManager;
    private VideoCodecMonitor conferenceReporter;
    private StreamSubscriber subscriber;
    private SubscriptionRouter subscriptionRouter;
    /**
     * Values set through setConfigValue, read back by applyParallelConfig.
     */
    private Map<String, String> clientProperties;
    /**
     * Read once at construction; when true, shouldNotifyStream also announces forward streams that
     * carry a codec.
     */
    private boolean enablePersonalityAudio;

    /**
     * Builds every collaborator up front; nothing here touches the network. A null config falls
     * back to a default OwtSessionConfig.
     */
    public ConferenceClient(Context context, OwtSessionConfig config,
                            SslClientConfiguration connectionConfig, OWTContext owtContext) {
        CheckCondition.DCHECK(connectionConfig);
        this.owtContext = owtContext;
        this.pcFactoryProxy = owtContext.getPCFactoryProxy();
        this.mcsConfig = owtContext.getMcsConfig();
        this.mcsConfigHelper = owtContext.getMcsConfigHelper();
        this.appContext = context;
        webrtcStatistics = new WebRTCStatistics(this.mcsConfigHelper.getNativeMcsConfig());
        sessionConfig = config == null ? new OwtSessionConfig() : config;
        connectionTracker = SignQualityTrackerFactory.create(this);

        threadExecutor = new OwtThreadExecutor(getSessionConfig().getProperty(OwtSessionConfig.GrayKey.CHECK_OWT_THREAD));
        // The provider reads the workExecutor field only when it is called, so it returns the
        // executor assigned a few lines below even though it is built first. Peer channel work and
        // its callbacks therefore share the client's executor.
        executorProvider = new PeerConnectionChannel.ExecutorServiceProvider() {
            @Override
            public Executor providePccExecutor() {
                return workExecutor;
            }

            @Override
            public Executor provideCallbackExecutor() {
                return workExecutor;
            }
        };
        workExecutor = threadExecutor.getWorkExecutor("owt-client");

        // Log upload and network stats each get their own single thread, so one slow task does not
        // hold up the other. Both are shut down in trackAndShutdownEvent.
        logConsumerExecutor = Executors.newSingleThreadScheduledExecutor(ThreadUtils.createThreadFactory("owt-log-consumer"));
        statsExecutor = Executors.newSingleThreadScheduledExecutor(ThreadUtils.createThreadFactory("owt-stats"));

        this.connectionConfig = connectionConfig;
        // When IS_MCS_SUPPORT_IPV6 is false, IPv6 is switched off on the shared rtcConfiguration
        // that every PeerChannel created later receives.
        if (this.connectionConfig != null && sessionConfig != null && this.connectionConfig.rtcConfiguration != null) {
            // IPv6 switch
            this.connectionConfig.rtcConfiguration.disableIpv6 = !sessionConfig.getProperty(OwtSessionConfig.GrayKey.IS_MCS_SUPPORT_IPV6);
        }

        // Synchronized lists make single adds and removes atomic from any thread; the for-each
        // loops elsewhere do not hold the list lock while they iterate.
        observers = Collections.synchronizedList(new ArrayList<OwtClientInterface.ConferenceListener>());
        interceptors = Collections.synchronizedList(new ArrayList<ChannelEventInterceptor>());

        channels = new ConcurrentHashMap<>();
        forwardChannels = Collections.synchronizedList(new ArrayList<PeerChannel>());
        subscribeCallbacks = new ConcurrentHashMap<>();
        subscribeSeqs = new ConcurrentHashMap<>();
        publishSeqs = new ConcurrentHashMap<>();
        seqCounter = new AtomicLong();
        publishCallbacks = new ConcurrentHashMap<>();
        operationStartTimes = new ConcurrentHashMap<>();
        roomState = OwtClientInterface.RoomStates.DISCONNECTED;
        // The stats monitor reports back to this client both as observer (McsEvent) and as
        // interceptor (tracking logs).
        statsMonitor = new DefaultConferenceEventTrackerFactory().create(
                trackerExecutor,
                sessionLock,
                sessionConfig,
                false,
                pcFactoryProxy.getMcsConfigHelper());
        statsMonitor.addObserver(this);
        statsMonitor.addInterceptor(this);

        participantPids = new ConcurrentHashMap<>();
        networkStatusReporter = new NetworkStatusReporter();
        networkStatusReporter.setObserver(this);

        eventReporter = new MonitorContainer();

        streamManager = new StreamManager(getSessionConfig(), pcFactoryProxy.getMediaStreamFactory());

        // The reporter is registered both as a listener and as an interceptor, so it sees room
        // events and tracking logs. onConnected starts it and leaveInternal stops it.
        conferenceReporter = new VideoCodecMonitor(this);
        this.setConferenceListener(conferenceReporter);
        this.addInterceptor(conferenceReporter);

        subscriber = new OwtSubscriber(this);

        subscriptionRouter = new SubscriptionRouter(this);

        clientProperties = new HashMap<>();
        // Read once here; later changes to the session property do not affect this client.
        enablePersonalityAudio = sessionConfig.getProperty(OwtSessionConfig.GrayKey.ENABLE_PERSONALITY_AUDIO_STREAM);
    }

    @Override
    public void setStatsCallback(OwtClientInterface.StatsCallback callback) {
        this.statsObserver = callback;
    }

    @Override
    @Deprecated
    public void reset() {
        OwtLog.i(LOG_TAG, "close, do nothing");
    }

    /**
     * A listener already in the list (by equals) is skipped with a warning, so each listener is
     * notified at most once per event.
     */
    @Override
    public void setConferenceListener(OwtClientInterface.ConferenceListener observer) {
        CheckCondition.RCHECK(observer);
        if (observers.contains(observer)) {
            Log.w("OWT", "Skipped adding a duplicated observer.");
            return;
        }
        observers.add(observer);
    }

    @Override
    public void removeConferenceListener(OwtClientInterface.ConferenceListener observer) {
        CheckCondition.RCHECK(observer);
        observers.remove(observer);
    }

    /**
     * Walks participants in room order and stops at the first visit that returns true. A null
     * visitor is ignored; the method reads currentRoom directly, so a room must be present.
     */
    @Override
    public void collectStats(Visitor<StreamController> visitor) {
        if (visitor == null) {
            return;
        }
        for (RemoteParticipantImpl participant : currentRoom.participants) {
            if (visitor.visit(participant)) {
                return;
            }
        }
    }

    /**
     * Same early-stopping walk, but streams rejected by shouldNotifyStream are hidden, which
     * matches what listeners receive in onStreamAdded.
     */
    @Override
    public void visitStreams(Visitor<RemoteStreamApi> visitor) {
        if (visitor == null) {
            return;
        }
        for (final JsonRemoteStream stream : currentRoom.streams) {
            if (!shouldNotifyStream(stream)) {
                continue;
            }
            if (visitor.visit(stream)) {
                return;
            }
        }
    }

    /**
     * Adapts the public subscribe call to subscribeWithOptions. The stream must be a
     * JsonRemoteStream, and the ChannelHost result is handed back as the VideoSender.
     */
    @Override
    public void updateStream(RemoteStreamApi remoteStreamApi, SubscribeOptions config, final ActionCallback<VideoSender> callback) {
        subscribeWithOptions((JsonRemoteStream) remoteStreamApi, config, new ActionCallback<ChannelHost>() {
            @Override
            public void onSuccess(ChannelHost result) {
                ActionCallbackUtil.onSuccess(callback, result);
            }

            @Override
            public void onFailure(OwtError error) {
                ActionCallbackUtil.onFail(callback, error);
            }
        });
    }

    /**
     * An interceptor already in the list is skipped, so onTrackEvent reaches each one once.
     */
    @Override
    public void addInterceptor(ChannelEventInterceptor interceptor) {
        CheckCondition.RCHECK(interceptor);
        if (interceptors.contains(interceptor)) {
            Log.w("OWT", "Skipped adding a duplicated observer.");
            return;
        }
        interceptors.add(interceptor);
    }

    public void removeInterceptor(ChannelEventInterceptor interceptor) {
        CheckCondition.RCHECK(interceptor);
        interceptors.remove(interceptor);
    }

    /**
     * Read under roomLock because onConnected and closeInternal replace the room on the
     * executor.
     */
    public ConferenceInfo getCurrentRoom() {
        synchronized (roomLock) {
            return this.currentRoom;
        }
    }

    // This function is called by regular thread, not in message handler thread.
    @Override
    public void onMcsEvent(McsEvent event) {
        // Re-posting means handleMcsEvent, including its throttle state, only ever runs on
        // workExecutor.
        workExecutor.execute(() -> handleMcsEvent(event));
    }

    // This function is called by regular thread, not in message handler thread.
    @Override
    public void onTrackEvent(LogItem logItem) {
        // Index loop over the synchronized list that skips null entries. The interceptors run on
        // the caller's thread, not the executor.
        for (int i = 0; i < interceptors.size(); i++) {
            final ChannelEventInterceptor interceptor = interceptors.get(i);
            if (interceptor != null) {
                interceptor.onTrackEvent(logItem);
            }
        }
    }

    /**
     * SSRC add and remove events are handled here and never reach listeners. Uplink quality
     * reports are throttled, and everything else goes to every listener. Example: with the 10000
     * ms default, a report at 55000 ms after one forwarded at 50000 ms is dropped; with 3
     * participants and the default maximum of 2, every report is dropped whatever the time.
     */
    private void handleMcsEvent(McsEvent event) {
        if (McsCode.kMcsSFUAddSSRC.getCode() == event.getCode()) {
            startSfuAudioChannel(parseSsrc(event));
            return;
        }
        if (McsCode.kMcsSFURemoveSSRC.getCode() == event.getCode()) {
            stopSfuAudioChannel(parseSsrc(event));
            return;
        }
        if (McsCode.kMcsNetworkUplinkQualityReport.getCode() == event.getCode()) {
            long cur = SystemClock.elapsedRealtime();
            // Throttle reports and skip them when too many participants are in the room.
            if (cur - lastNqReportTime < reportNqMinIntervalMs || participantPids.size() > reportNqMaxParticipantNum) {
                return;
            }
            // Only forwarded reports move the window, so dropped reports do not push the next
            // allowed time further out.
            lastNqReportTime = cur;
        }
        for (OwtClientInterface.ConferenceListener observer : new ArrayList<OwtClientInterface.ConferenceListener>(observers)) {
            observer.onConferenceEvent(event);
        }
    }

    @Override
    public int getRetryLimit(int tone) {
        // Creates the audio device control on first use if needed.
        return getAudioDeviceControl().playTone(tone);
    }

    @Override
    public void joinRoom(final String token, final String configJson, final ActionCallback callback) {
        // Joining runs on the executor; the raw callback is passed on as
        // ActionCallback<ConferenceInfo>.
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                joinInternal(token, configJson, callback);
            }
        });
    }

    /**
     * Allowed only from DISCONNECTED; any other state fails the callback before config is touched.
     * The order matters: configJson is applied first, then fixed and session-driven switches
     * overwrite it, then sdkConfig is parsed and the subclass hook runs, and only then is the
     * signaling channel built from the finished config and connected. The result arrives later
     * through onConnected or onConnectFailed.
     */
    private void joinInternal(final String token,
                              final String configJson,
                              final ActionCallback<ConferenceInfo> callback) {
        if (!isRoomState(OwtClientInterface.RoomStates.DISCONNECTED)) {
            notifyFailure(callback, new OwtError("Wrong room status."));
            return;
        }
        CheckCondition.DCHECK(signalingChannel == null);
        CheckCondition.DCHECK(connectCallback == null);

        // Applied before the switch updates below, so those values win over the same keys in
        // configJson.
        this.mcsConfig.updateConfig(configJson);
        // update audio device config
        String audioDeviceConfig = sessionConfig.getPropertyString(OwtSessionConfig.GrayKey.KEY_AUDIO_DEVICE_CONFIG);
        if (!StringUtils.isEmpty(audioDeviceConfig)) {
            this.mcsConfig.updateAudioDeviceConfig(audioDeviceConfig);
        }

        // These switches are forced on whatever configJson says.
        this.mcsConfig.updateGraySwitchKey("no_switch_audio_old_option", true);
        this.mcsConfig.updateGraySwitchKey("mcs_support_audio_mode_option", true);
        this.mcsConfig.updateGraySwitchKey("enable_video_encode_extra_info_report", true);
        this.mcsConfig.updateGraySwitchKey("mcs_support_opensl_player_create_error_tolerance", true);

        this.mcsConfig.updateGraySwitchKey("enable_mediacodec_improve", sessionConfig.getProperty(OwtSessionConfig.GrayKey.ENABLE_MEDIACODEC_IMPROVE));
        this.mcsConfig.updateGraySwitchKey("report_video_codec_error_codes", sessionConfig.getProperty(OwtSessionConfig.GrayKey.REPORT_VIDEO_CODEC_ERROR_CODES));
        this.mcsConfig.updateGraySwitchKey("enable_video_dynamic_decoder", OwtClientConfig.get().getProperty(OwtClientConfig.GrayKey.ENABLE_VIDEO_DYNAMIC_DECODER));
        this.mcsConfig.updateGraySwitchKey("gray_switch_reset_in_lock", sessionConfig.getProperty(OwtSessionConfig.GrayKey.ENABLE_GRAY_SWITCH_RESET_IN_LOCK));
        // The WebrtcGrayConfig fields are static, so the session values of the last client to join
        // apply to the whole process. A missing or unparsable string falls back to 29 for this
        // field and to Integer.MAX_VALUE for the next two.
        WebrtcGrayConfig.sEnableHardwareEncoderForMTKSocMinOS = ConvertUtil2.toInt(sessionConfig.getPropertyString(OwtSessionConfig.GrayKey.ENABLE_MTK_VIDEO_ENCODER_MIN_OS_VERSION), 29);
        WebrtcGrayConfig.sEnableHardwareEncoderForUNISOCMinOS = ConvertUtil2.toInt(sessionConfig.getPropertyString(OwtSessionConfig.GrayKey.ENABLE_UNISOC_VIDEO_ENCODER_MIN_OS_VERSION), Integer.MAX_VALUE);
        WebrtcGrayConfig.sEnableHardwareDecoderForUNISOCMinOS = ConvertUtil2.toInt(sessionConfig.getPropertyString(OwtSessionConfig.GrayKey.ENABLE_UNISOC_VIDEO_DECODER_MIN_OS_VERSION), Integer.MAX_VALUE);
        WebrtcGrayConfig.sReportHWDecoderTextureDeliverFailed = sessionConfig.getProperty(OwtSessionConfig.GrayKey.REPORT_DECODER_TEXTURE_DELIVER_FAILED);
        WebrtcGrayConfig.sOptScreenCapturerSizeChange = sessionConfig.getProperty(OwtSessionConfig.GrayKey.OPT_SCREEN_CAPTURE_SIZE_CHANGE);
        WebrtcGrayConfig.sHWCodecImprove = sessionConfig.getProperty(OwtSessionConfig.GrayKey.ENABLE_MEDIACODEC_IMPROVE);
        WebrtcGrayConfig.sReportVideoCodecErrorCodes = sessionConfig.getProperty(OwtSessionConfig.GrayKey.REPORT_VIDEO_CODEC_ERROR_CODES);
        WebrtcGrayConfig.sFixHWDecoderDeadlock = sessionConfig.getProperty(OwtSessionConfig.GrayKey.FIX_MC_DECODER_DEADLOCK);
        WebrtcGrayConfig.sEnableLowLatencyDecode = sessionConfig.getProperty(OwtSessionConfig.GrayKey.ENABLE_LOW_LATENCY_DECODE_OFFICIALLY);
        WebrtcGrayConfig.sEnableLowLatencyDecodeForHisi = sessionConfig.getProperty(OwtSessionConfig.GrayKey.ENABLE_LOW_LATENCY_DECODE_FOR_HISI);
        WebrtcGrayConfig.sEnableLowLatencyDecodeForQcom = sessionConfig.getProperty(OwtSessionConfig.GrayKey.ENABLE_LOW_LATENCY_DECODE_FOR_QCOM);
        WebrtcGrayConfig.sEnableLowLatencyDecodeForExynos = sessionConfig.getProperty(OwtSessionConfig.GrayKey.ENABLE_LOW_LATENCY_DECODE_FOR_EXYNOS);
        WebrtcGrayConfig.sEnableLowLatencyDecodeForAmlogic = sessionConfig.getProperty(OwtSessionConfig.GrayKey.ENABLE_LOW_LATENCY_DECODE_FOR_AMLOGIC);
        WebrtcGrayConfig.sSWDecoderSupportHighProfile = sessionConfig.getProperty(OwtSessionConfig.GrayKey.VIDEO_SW_DECODER_SUPPORT_HP);

        // The raw config is saved and the token handed to the TURN auth config before any
        // signaling channel exists.
        McsConfigUtils.saveConfig(configJson);
        this.mcsConfig.updateTurnAuthConfig(token);
        this.mcsConfig.updateGraySwitchKey("multiple_portal_connectivity_detect_enable", true);
        this.mcsConfig.updateGraySwitchKey("audio_vad_report", true);
        this.mcsConfig.updateGraySwitchKey("enable_signal_pop_oldest_msg_loop", sessionConfig.getProperty(OwtSessionConfig.GrayKey.ENABLE_SIGNAL_LOOP_POP_OLDEST_MSG_LOOP));
        this.mcsConfig.updateGraySwitchKey("audio_state_device_decoupling", sessionConfig.getProperty(OwtSessionConfig.GrayKey.ENABLE_AUDIO_DEVICE_DIRECT_CONTROL));

        this.mcsConfig.updateGraySwitchKey("enlarge_encoder_activity_check_interval", sessionConfig.getProperty(OwtSessionConfig.GrayKey.ENLARGE_ENCODER_ACTIVITY_CHECK_INTERVAL));
        this.mcsConfig.updateGraySwitchKey("signal_encoder_active_with_first_frame", sessionConfig.getProperty(OwtSessionConfig.GrayKey.SIGNAL_ENCODER_ACTIVE_WITH_FIRST_FRAME));

        this.mcsConfig.updateGraySwitchKey("enable_quality_monitor", sessionConfig.getProperty(OwtSessionConfig.GrayKey.ENABLE_QUALITY_MONITOR));
        this.mcsConfig.updateGraySwitchKey("fix_signal_ack_parse_issue", true);
        // Parsed after all switch updates. sdkConfig also feeds the stats monitor, the 3A setup
        // and the network monitor thresholds at the end of this method.
        this.sdkConfig = SdkConfig.parse(configJson);
        onRoomConfigReady();
        // Delay stats exist only when enabled. Otherwise endToEndDelayStats stays null and
        // createChannel passes null to each channel.
        if (mcsConfigHelper.getEndToEndDelayConfig().isEnabled()) {
            endToEndDelayStats = new EndToEndDelayStats(this);
            this.webrtcStatistics.setMcsTimeSyncObserver(endToEndDelayStats);
        }

        SimulcastConfig simulcastConfig = this.mcsConfigHelper.getSimulcastConfig();
        // Checked only when simulcast is enabled, against failover support and the encoder's
        // simulcast capability.
        if (simulcastConfig.isSimulcastEnabled()) {
            simulcastConfig.verifyVideoEncoderCapacity(isSupportFailover(),
                    PCFactoryProxy.isVideoEncoderSupportSimulcast());
        }

        if (!statsScheduled) {
            statsScheduled = true;
            StatsConfig statsConfig = this.mcsConfigHelper.getStatsConfig();
            // Integer division: 30000 ms becomes a 30 s period. A value under 1000 ms becomes 0,
            // and scheduleAtFixedRate rejects a zero period with IllegalArgumentException.
            long interval = statsConfig.getUploadIntervalMs() / 1000L;
            statsLevel = statsConfig.getLevel();
            OwtLog.i(LOG_TAG, "uploadInterval:" + interval + " level:" + statsLevel);
            logConsumerExecutor.scheduleAtFixedRate(() -> consumeTrackingLogs(),
                    interval,
                    interval,
                    TimeUnit.SECONDS);

            // Same ms-to-seconds conversion for network stats, so 5000 ms means every 5 s.
            statsExecutor.scheduleAtFixedRate(
                    () -> collectNetworkStats(),
                    statsConfig.getInnerStatsIntervalMs() / 1000L,
                    statsConfig.getInnerStatsIntervalMs() / 1000L,
                    TimeUnit.SECONDS);

            if (getSessionConfig().getProperty(OwtSessionConfig.GrayKey.QUALITY_MONITOR_PROCESS)) {
                statsExecutor.scheduleAtFixedRate(
                        () -> reportQualityMonitor(),
                        QUALITY_MONITOR_PERIOD_S,
                        QUALITY_MONITOR_PERIOD_S,
                        TimeUnit.SECONDS);
            }
        }
        // Wraps the caller's callback and stores it, so the signaling callbacks, not this method,
        // finish the join.
        connectCallback = new ActionCallback<ConferenceInfo>() {
            @Override
            public void onSuccess(final ConferenceInfo result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(final OwtError error) {
                callback.onFailure(error);
            }
        };

        // Transaction support picks the signaling implementation; both get the same collaborators
        // and report back to this client.
        if (mcsConfigHelper.getSignalConfig().isSupportTransaction()) {
            this.signalingChannel = new SignalingChannel(sessionConfig, token, this, statsMonitor, eventReporter, connectionTracker, mcsConfigHelper);
        } else {
            this.signalingChannel = new StreamWorker(sessionConfig, token, this, statsMonitor, eventReporter, connectionTracker, mcsConfigHelper);
        }
        OwtLog.i("OWT", "Connecting to the conference room.");
        // CONNECTING is set before connect, so a second joinRoom is rejected while this join is
        // pending.
        setRoomState(OwtClientInterface.RoomStates.CONNECTING);
        statsMonitor.setConfig(sdkConfig);
        // The interval is reset to the configured default unless the monitor is already running
        // and the session prefers an interval set from outside through updateStatsInterval.
        if (!statsMonitor.isRunning() || !getSessionConfig().getProperty(OwtSessionConfig.GrayKey.PREFER_EXTERNAL_STAT_INTERVAL)) {
            long defaultInterval = mcsConfigHelper.getStatsConfig().getStatsIntervalMs();
            OwtLog.i("OWT", "join updateStatsInterval:" + defaultInterval);
            statsMonitor.setInterval(defaultInterval);
        }
        statsMonitor.start();

        // joinTimeMs is taken right after the JoinEvent, so the join duration reported on success
        // covers the signaling connect.
        statsMonitor.track(new JoinEvent(configJson, isSupportFailover()));
        joinTimeMs = System.currentTimeMillis();

        if (eventReporter != null) {
            eventReporter.getRoomMonitor().markJoinStart();
        }

        // Connect returns at once; the outcome is delivered through the SignalingListener
        // callbacks.
        this.signalingChannel.connectServer(connectionConfig);

        // init 3A config
        if (getSessionConfig().getProperty(OwtSessionConfig.GrayKey.ENABLE_SOFTWARE_3A_CONFIG)) {
            apply3AConfig(getAudioProcessControl(), sdkConfig);
        }

        applyNetworkMonitorConfig(sdkConfig);
    }

    /**
     * Reads the networkMonitorConfig block; a missing key keeps the current value. Example:
     * {"reportNqMaxParticipantNum":4} raises the participant cutoff to 4 and keeps the 10000 ms
     * interval.
     */
    private void applyNetworkMonitorConfig(SdkConfig sdkConfig) {
        if (sdkConfig == null || sdkConfig.getJson() == null) {
            return;
        }

        JSONObject configJson = this.sdkConfig.getJson().optJSONObject("networkMonitorConfig");
        if (configJson == null) {
            return;
        }
        reportNqMaxParticipantNum = configJson.optInt("reportNqMaxParticipantNum", reportNqMaxParticipantNum);
        reportNqMinIntervalMs = configJson.optInt("reportNqMinIntervalMs", reportNqMinIntervalMs);
    }

    /**
     * Each flag defaults to true when absent. Example: {"enableSoftwareAec":false} gives AGC and
     * ANC on, AEC off. Without an audio3AConfig block, nothing is applied.
     */
    private void apply3AConfig(IAudioProcessCtl audioProcessCtl, SdkConfig sdkConfig) {
        if (null == sdkConfig || null == sdkConfig.getJson()) {
            OwtLog.i("OWT", "init3AConfig config json is null");
            return;
        }
        JSONObject config3A = sdkConfig.getJson().optJSONObject("audio3AConfig");
        if (null == config3A) {
            OwtLog.i("OWT", "init3AConfig config is null");
            return;
        }
        boolean enableSoftwareAgc = config3A.optBoolean("enableSoftwareAgc", true);
        boolean enableSoftwareAnc = config3A.optBoolean("enableSoftwareAnc", true);
        boolean enableSoftwareAec = config3A.optBoolean("enableSoftwareAec", true);

        audioProcessCtl.setAudio3AConfig(new Audio3AConfig(enableSoftwareAgc, enableSoftwareAnc, enableSoftwareAec), true);
    }

    @Override
    public void leave() {
        // Leaving runs on the executor like every other room operation.
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                leaveInternal();
            }
        });
    }

    /**
     * From DISCONNECTED, only local resources and the context are released. Otherwise the leave is
     * tracked and logging is shut down. Then the session either closes directly or sends logout
     * racing a 2 s timer; whichever finishes first wins isResolved, so closeInternal runs once.
     */
    private void leaveInternal() {
        threadExecutor.checkValidWorkThread();

        if (isRoomState(OwtClientInterface.RoomStates.DISCONNECTED)) {
            OwtLog.w("OWT", "Wrong room status when leave.");
            releaseResources();
            owtContext.release();
            return;
        }
        OwtLog.i("OWT", "ConferenceClient leave");
        // Stops the stats monitor and log executors; the LeaveEvent is the last event uploaded.
        trackAndShutdownEvent(new LeaveEvent("user_leave"));

        if (eventReporter != null) {
            eventReporter.getRoomMonitor().endJoin();
        }
        if (conferenceReporter != null) {
            conferenceReporter.stop();
        }
        this.webrtcStatistics.removetMcsTimeSyncObserver(endToEndDelayStats);

        // With FIX_SIGNALING_LOGOUT on, a leave while still CONNECTING closes without sending
        // logout.
        if (this.getSessionConfig().getProperty(OwtSessionConfig.GrayKey.FIX_SIGNALING_LOGOUT) &&
                !isRoomState(OwtClientInterface.RoomStates.CONNECTED)) {
            closeInternal("leave without connected");
            return;
        }

        final AtomicBoolean isResolved = new AtomicBoolean(false);

        // Close anyway if logout is not acknowledged in time.
        ThreadHelper.getScheduler().schedule(new Runnable() {
            @Override
            public void run() {
                if (isResolved.compareAndSet(false, true)) {
                    closeInternal("logout timeout");
                }
            }
        }, LOGOUT_TIMEOUT_MS, TimeUnit.MILLISECONDS);

        // Channels and streams are torn down before logout is sent, so media stops even if the ack
        // never arrives.
        closeAllChannels();
        releaseResources();
        sendSignaling("logout", null, args -> {
            // The ack status is checked only by a debug assertion; either way a timely ack closes
            // the session.
            CheckCondition.DCHECK(getStringArg(0, args).equals("ok"));
            if (isResolved.compareAndSet(false, true)) {
                closeInternal("logout success");
            }
        });
    }

    /**
     * Null while there is no room, before a successful connect or after closeInternal.
     */
    @Override
    public String getUserId() {
        synchronized (roomLock) {
            return currentRoom == null ? null : currentRoom.getSelfId();
        }
    }

    @Override
    public boolean isConnected() {
        // True from a successful onConnected until closeInternal clears the room; it does not
        // look at roomState.
        return getCurrentRoom() != null;
    }

    @Override
    public String getRoomId() {
        synchronized (roomLock) {
            return currentRoom == null ? null : currentRoom.getRoomId();
        }
    }

    @Override
    public String getToken() {
        // Marked as a path that should never run, but it still returns the room id.
        RuntimeCheck.methodNeverReach("ConferenceClient-getConfId");
        return getRoomId();
    }

    /**
     * Posted again even when already on the executor, so the disconnect runs after the current
     * task. The null check makes repeated calls harmless.
     */
    private void closeSignalingChannel(final String cause) {
        OwtLog.i("OWT", "closeSignalingChannel, cause: " + cause);
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (signalingChannel != null) {
                    OwtLog.i("OWT", "do closeSignalingChannel, cause: " + cause);
                    signalingChannel.disconnectServer();
                    signalingChannel = null;
                }
            }
        });
    }

    /**
     * Runs inline and leaves the field set for the caller to clear. Exceptions are logged and
     * reported through OwtCheck instead of being thrown.
     */
    private void disconnectSignalingChannel(String cause) {
        OwtLog.i("OWT", "disconnectSignalingChannel, cause: " + cause);
        try {
            if (signalingChannel != null) {
                signalingChannel.disconnectServer();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            OwtCheck.check(false, "signaling channel disconnect exception " + cause);
        }
    }

    @Override
    public ILocalStream createLocalStream(VideoCapturer videoCapturer, MediaConstraints.AudioTrackConstraints audioTrackConstraints) {
        // Streams come from StreamManager, bound to the work executor; releaseResources disposes
        // all of them.
        return streamManager.createLocalStream(videoCapturer, audioTrackConstraints, executorProvider.providePccExecutor());
    }

    /**
     * Publishes with no encoding options.
     */
    public void publish(LocalStream localStream,
                        ActionCallback<PublishController> callback) {
        publish(localStream, null, callback);
    }

    @Override
    public void publishLocalStream(ILocalStream stream, PublishOptions2 options, final ActionCallback<LocalTrack> callback) {
        // The stream must be a LocalStream; the PublishController result is handed back as the
        // LocalTrack.
        publish((LocalStream) stream, options, new ActionCallback<PublishController>() {
            @Override
            public void onSuccess(PublishController publishController) {
                ActionCallbackUtil.onSuccess(callback, publishController);
            }

            @Override
            public void onFailure(OwtError owtError) {
                ActionCallbackUtil.onFail(callback, owtError);
            }
        });
    }

    public void publish(final LocalStream localStream, final PublishOptions2 encodingOptions,
                        final ActionCallback<PublishController> callback) {
        // Posted to the executor; the work happens in publishInner.
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                publishInner(localStream, encodingOptions, callback);
            }
        });
    }

    /**
     * The four batch methods only log; their callbacks are never called.
     */
    public void batchPublish(List<PublishRequest> requests) {
        Logging.d("OWT", "batch publish is not supported in ConferenceClient.");
    }

    public void batchUnpublish(List<PublishCallback> requests) {
        Logging.d("OWT", "batch unpublish is not supported in ConferenceClient.");
    }

    public void batchSubscribe(List<SubscribeRequest> requests) {
        Logging.d("OWT", "batch sub is not supported in ConferenceClient.");
    }

    public void unsubscribeBatch(List<SessionCallback> requests) {
        Logging.d("OWT", "batch unsub is not supported in ConferenceClient.");
    }

    /**
     * Needs CONNECTED, otherwise the callback fails and an error is tracked. Any earlier
     * publication of the same stream is cancelled through cancelPublish, which is posted rather
     * than run inline. Media is sent only after the stream reports itself prepared.
     */
    private void publishInner(final LocalStream localStream, final PublishOptions2 encodingOptions,
                              final ActionCallback<PublishController> callback) {
        threadExecutor.checkValidWorkThread();
        CheckCondition.RCHECK(localStream);

        // check state
        if (!isRoomState(OwtClientInterface.RoomStates.CONNECTED)) {
            notifyFailure(callback, new OwtError("Wrong room status."));
            statsMonitor.track(new CommonErrorEvent("error", "publish", "0", "Wrong room status."));
            return;
        }

        cancelPublish(localStream);
        localStream.prepareForPublish(new ActionCallback<Void>() {
            @Override
            public void onSuccess(final Void result) {
                publishPrepared(localStream, encodingOptions, callback);
            }

            @Override
            public void onFailure(final OwtError error) {
                ActionCallbackUtil.onFail(callback, error);
            }
        });
    }

    /**
     * Builds the publish request from the stream's tracks, records tracking, a start time and a
     * fresh sequence, and sends it. On an ok ack, the server's channel id names a new PeerChannel
     * that starts negotiating, and the callback waits in publishCallbacks until "ready". Example
     * media for a 1280x720 stream at 15 fps without audio:
     * {"video":{"parameters":{"resolution":{"width":1280,"height":720},"framerate":15},"source":<type>},"audio":false}.
     */
    private void publishPrepared(final LocalStream localStream, final PublishOptions2 encodingOptions,
                                 final ActionCallback<PublishController> callback) {
        Logging.d("OWT", "publishWithPreparedInner.   localStream.id() = " + localStream.id() + ", localStream.mediaStream.getId() = " + localStream.mediaStream.getId());

        try {
            JSONObject jsonMedia = new JSONObject();
            String videoParam = "";
            if (localStream.hasVideo()) {
                JSONObject resolution = new JSONObject();
                resolution.put("width", localStream.resolutionWidth);
                resolution.put("height", localStream.resolutionHeight);

                JSONObject parameters = new JSONObject();
                parameters.put("resolution", resolution);
                parameters.put("framerate", localStream.frameRate);

                JSONObject jsonVideoTrack = new JSONObject();
                jsonVideoTrack.put("parameters", parameters);
                jsonVideoTrack.put("source", localStream.getStreamSourceInfo().videoSourceInfo.type);
                jsonMedia.put("video", jsonVideoTrack);

                // The tracking summary for that example reads
                // "video:<type>/resolution:1280*720/audio:false/".
                videoParam += "video:" + localStream.getStreamSourceInfo().videoSourceInfo.type + "/";
                videoParam += "resolution:" + localStream.resolutionWidth + "*" + localStream.resolutionHeight + "/";
            } else {
                jsonMedia.put("video", false);
                videoParam += "video:false" + "/";
            }
            String audioParam = "";
            if (localStream.hasAudio()) {
                JSONObject jsonAudioTrack = new JSONObject();
                jsonAudioTrack.put("source",
                        localStream.getStreamSourceInfo().audioSourceInfo.type);
                jsonMedia.put("audio", jsonAudioTrack);
                audioParam += "audio:" + localStream.getStreamSourceInfo().audioSourceInfo.type + "/";
            } else {
                jsonMedia.put("audio", false);
                audioParam += "audio:false" + "/";
            }

            JSONObject msg = new JSONObject();
            msg.put("media", jsonMedia);
            // Attributes are sent only when the stream has a map of them.
            if (localStream.getAttributes() != null) {
                msg.put("attributes", new JSONObject(localStream.getAttributes()));
            }
            statsMonitor.track(new PeerConnectionEvent(
                    "publish",
                    localStream.id(),
                    "",
                    "",
                    "",
                    videoParam + audioParam,
                    trackerExecutor,
                    sessionLock));
            if (eventReporter != null) {
                eventReporter.getPublishMonitor().addStream(localStream);
            }
            // The start time and sequence are keyed by stream id, so a later publish of the same
            // stream replaces both.
            operationStartTimes.put(localStream.id(), System.currentTimeMillis());
            final Long seq = seqCounter.incrementAndGet();
            publishSeqs.put(localStream.id(), seq);
            // Send message "publish"; the server answers with the channel id, and the "ready"
            // event for that id completes the publication.
            sendSignaling("publish", msg, args -> {
                if (getStringArg(0, args).equals("ok")) {
                    JSONObject result = (JSONObject) args[1];
                    // A null result returns quietly, and the callback is never called.
                    if (result == null) {
                        return;
                    }
                    final String channelId = result.optString("id");
                    // If the stream was cancelled or published again since this request, the
                    // stored sequence differs. The channel the server just made is then
                    // unpublished and the caller gets a failure.
                    if (publishSeqs.get(localStream.id()) != seq) {
                        unpublish(channelId, null);
                        notifyFailure(callback, new OwtError("publish signal cancelled."));
                        return;
                    }
                    try {
                        EventTrackerFactory<ChannelEventTracker> tracker = statsMonitor.getChannelEventTracker(localStream.id());
                        // Publish channels are created with isPublish true and both enable flags
                        // false.
                        PeerChannel channel = createChannel(channelId, false, false, tracker, true, true);
                        if (eventReporter != null) {
                            eventReporter.getPublishMonitor().setSession(localStream, channelId);
                        }
                        if (streamListener != null) {
                            streamListener.onStreamReady(channel, localStream);
                        }
                        tracker.ifPresent(eventTracker -> eventTracker.track(new OnSetupChannelSuccessEvent(channelId)));
                        if (callback != null) {
                            // The callback is keyed by the server's channel id, which is what the
                            // "ready" and "error" statuses carry.
                            publishCallbacks.put(result.getString("id"), callback);
                        }
                        if (channel != null) {
                            // Starts negotiation; the local description and ICE candidates come
                            // back through onLocalDescription and onIceCandidate.
                            channel.publish(localStream, encodingOptions);
                        }
                    } catch (JSONException e) {
                        CheckCondition.DCHECK(e);
                    }
                } else {
                    // On a failed ack, the second ack argument becomes the error message.
                    notifyFailure(callback, new OwtError(getStringArg(1, args)));
                }
            });
        } catch (JSONException e) {
            CheckCondition.DCHECK(e);
        }
        // Video is disabled right after the request goes out, without waiting for the ack.
        if (encodingOptions != null && encodingOptions.disableVideoOnPublish) {
            localStream.disableVideo();
        }
    }

    public void cancelPublish(final LocalStream localStream) {
        // Posted; cancelPublishInner does the work.
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                cancelPublishInner(localStream);
            }
        });
    }

    /**
     * Sets the sequence to 0 so any pending publish ack is treated as cancelled. If a channel
     * already exists, a finished publication is stopped through its controller. Otherwise
     * unpublish is sent and the pending callback is dropped without being called.
     */
    private void cancelPublishInner(final LocalStream localStream) {
        if (localStream == null) {
            return;
        }
        Logging.d("OWT", "cancelPublish " + localStream.id());
        publishSeqs.put(localStream.id(), 0L);
        PeerChannel channel = getChannelByStreamId(localStream.id());
        if (channel != null) {
            if (channel.sessionController != null) {
                channel.sessionController.stop();
            } else {
                unpublish(channel.key, null);
                publishCallbacks.remove(channel.key);
            }
            if (eventReporter != null) {
                eventReporter.getPublishMonitor().finishStream(localStream);
            }
        }
    }

    /**
     * Posted; unpublishInner does the work.
     */
    void unpublish(final String key, final PublishController controller) {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                unpublishInner(key, controller);
            }
        });
    }

    /**
     * The local channel and controller are always torn down first; the server is told only while
     * CONNECTED.
     */
    void unpublishInner(final String key, final PublishController controller) {
        CheckCondition.DCHECK(key);

        PeerChannel channel = getChannel(key);
        if (channel != null) {
            stopChannel(channel);
        }
        if (controller != null) {
            controller.release();
        }

        // Check state.
        if (!isRoomState(OwtClientInterface.RoomStates.CONNECTED)) {
            OwtLog.w("OWT", "Wrong room status when unpublish.");
            statsMonitor.track(new CommonErrorEvent("error", "unpublish", "0", "Wrong room status when unpublish."));
            return;
        }

        // Send message
        try {
            JSONObject what = new JSONObject();
            what.put("id", key);
            // The ack is checked only by a debug assertion.
            sendSignaling("unpublish", what, args -> CheckCondition.DCHECK(getStringArg(0, args).equals("ok")));
        } catch (JSONException e) {
            CheckCondition.DCHECK(false);
        }
    }

    @Override
    public void setSupportedCodecs(final List<String> pids) {
        // Posted; queryParticipantInfoInner does the work.
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                queryParticipantInfoInner(pids);
            }
        });
    }

    /**
     * Asks the server about the given participants and their streams. Each returned entry goes
     * through the consistency protector just like a join or add notification, wrapped in the same
     * {"data", "total_ver"} shape. A null or empty list sends nothing, and before the protector
     * exists the entries only set pendingTaskStart.
     */
    void queryParticipantInfoInner(final List<String> pids) {
        if (CollectionUtils.isEmpty(pids)) {
            return;
        }
        JSONObject message;
        try {
            message = new JSONObject();
            message.put("ids", new JSONArray(pids));
        } catch (JSONException e) {
            OwtLog.w("ConfClient", "queryParticipantInfoInner JSONException:" + Log.getStackTraceString(e));
            CheckCondition.DCHECK(e);
            return;
        }
        Log.d("ConfClient", "queryParticipantInfoInner:" + CollectionUtils.toString(pids));
        sendSignaling("get-participants-and-streams", message, args -> {
            if (!getStringArg(0, args).equals("ok")) {
                OwtLog.e("ConfClient", "queryParticipantInfoInner fail:" + CollectionUtils.toString(pids));
                return;
            }
            JSONObject result = (JSONObject) args[1];
            if (result == null) {
                OwtLog.i("ConfClient", "queryParticipantInfoInner result null pids:" + CollectionUtils.toString(pids));
                return;
            }
            JSONArray participants = result.optJSONArray("participants");
            if (participants != null) {
                Log.d("ConfClient", "queryParticipantInfoInner participants:" + participants);
                try {
                    for (int i = 0; i < participants.length(); i++) {
                        if (consistencyProtector != null) {
                            final JSONObject participantInfo = participants.optJSONObject(i);
                            final JSONObject wrapped = new JSONObject();
                            wrapped.put("data", participantInfo);
                            wrapped.put("total_ver", -999L);
                            workExecutor.execute(() -> consistencyProtector.post(
                                    () -> addParticipantInternal(participantInfo), "doAddParticipant", wrapped));
                        } else {
                            pendingTaskStart = true;
                        }
                    }
                } catch (JSONException e) {
                    OwtLog.w("ConfClient", "queryParticipantInfoInner participantInfo  JSONException:" + e);
                }
            } else {
                OwtLog.i("ConfClient", "queryParticipantInfoInner participants null pids:" + CollectionUtils.toString(pids));
            }
            JSONArray streams = result.optJSONArray("streams");
            if (streams != null) {
                Log.d("ConfClient", "queryParticipantInfoInner streams:" + streams);
                try {
                    for (int i = 0; i < streams.length(); i++) {
                        if (consistencyProtector != null) {
                            final JSONObject streamInfo = streams.optJSONObject(i);
                            final JSONObject wrapped = new JSONObject();
                            wrapped.put("data", streamInfo);
                            wrapped.put("total_ver", -999L);
                            workExecutor.execute(() -> consistencyProtector.postDelayed(
                                    () -> addStreamInternal(streamInfo), "doAddStream", wrapped));
                        } else {
                            pendingTaskStart = true;
                        }
                    }
                } catch (JSONException e) {
                    OwtLog.w("ConfClient", "queryParticipantInfoInner streamInfo  JSONException:" + e);
                }
            } else {
                OwtLog.i("ConfClient", "queryParticipantInfoInner streams null pids:" + CollectionUtils.toString(pids));
            }
        });
    }

    /**
     * Thin alias of applyVideoMaxBitrate.
     */
    boolean setVideoMaxBitrate(final String channelKey, Integer maxBitrateKbps) {
        return applyVideoMaxBitrate(channelKey, maxBitrateKbps);
    }

    /**
     * Returns false for null or a value below 1 (0 kbps is rejected), for an unknown channel key,
     * or for a channel without a stream. Otherwise it stores the limit and applies it for the
     * channel's stream id.
     */
    boolean applyVideoMaxBitrate(final String channelKey, Integer maxBitrateKbps) {
        CheckCondition.DCHECK(channelKey);
        if (maxBitrateKbps == null || maxBitrateKbps < 1) {
            return false;
        }

        PeerChannel channel = getChannel(channelKey);
        if (channel == null || channel.stream == null) {
            return false;
        }
        channel.setVideoMaxBitrate(maxBitrateKbps);
        channel.applyMaxBitrate(channel.stream.id());
        return true;
    }

    void forceFallback(final String key) {
        CheckCondition.DCHECK(key);

        // Runs on the executor and acts only while CONNECTED and only for a known channel key.
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                if (!isRoomState(OwtClientInterface.RoomStates.CONNECTED)) {
                    Log.w("OWT", "Wrong room status when forceFallback.");
                    return;
                }

                if (channels.containsKey(key)) {
                    PeerChannel channel = getChannel(key);
                    if (channel != null) {
                        channel.fallbackVideoEncoder();
                    }
                }
            }
        });
    }

    /**
     * Does nothing unless isEnhanceStreamMute is set; streamId is looked up as a channel key.
     */
    protected void setVideoStreamActive(String streamId, boolean active) {
        if (!this.mcsConfigHelper.getSdkConfig().isEnhanceStreamMute()) {
            return;
        }
        CheckCondition.DCHECK(streamId);
        PeerChannel channel = getChannel(streamId);
        if (channel == null || channel.stream == null) {
            return;
        }
        channel.activeVideoStream(channel.stream.id(), active);
    }

    void muteVideoStream(String streamId) {
        setVideoStreamActive(streamId, false);
    }

    void unmuteVideoStream(String streamId) {
        setVideoStreamActive(streamId, true);
    }

    public void subscribe(final JsonRemoteStream stream,
                          final ActionCallback<ChannelHost> callback) {
        // Subscribes with no options, which requests both audio and video.
        subscribeWithOptions(stream, null, callback);
    }

    public void subscribeWithOptions(final JsonRemoteStream stream, final SubscribeOptions options,
                                     final ActionCallback<ChannelHost> callback) {
        // Posted; subscribeInner does the work.
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                subscribeInner(stream, options, callback);
            }
        });
    }

    /**
     * Needs CONNECTED. A previous subscription of the same stream is cancelled at once, not
     * posted. With null options both kinds are requested; otherwise only kinds whose options
     * field is non-null. After the request is sent, an ok ack creates the channel, and the
     * callback waits until "ready" arrives and the remote stream is added.
     */
    private void subscribeInner(final JsonRemoteStream stream, final SubscribeOptions options,
                                final ActionCallback<ChannelHost> callback) {
        CheckCondition.RCHECK(stream);
        // Check state.
        if (!isRoomState(OwtClientInterface.RoomStates.CONNECTED)) {
            notifyFailure(callback, new OwtError("Wrong room status."));
            statsMonitor.track(new CommonErrorEvent("error", "subscribe", "0", "Wrong room status."));
            return;
        }

        // Cancel a previous subscription of the same stream.
        unsubscribeInner((RemoteStreamApi) stream);

        final boolean subscribeVideo = options == null || options.video != null;
        final boolean subscribeAudio = options == null || options.audio != null;
        try {
            JSONObject what = new JSONObject();
            JSONObject info = new JSONObject();

            String streamParam = "";
            if (subscribeVideo) {
                JSONObject videoInfo = new JSONObject();
                videoInfo.put("from", stream.id());
                if (options != null) {
                    // False only for a screencast stream subscribed with simulcast. A camera
                    // stream with simulcast, or a screencast without it, passes true.
                    boolean notSimulcastScreencast = stream.getVideoContentType() != RemoteStream.VideoContentType.Screencast
                            || !options.video.isSimulcast();
                    videoInfo.put("parameters", options.video.toJson(notSimulcastScreencast));
                }
                info.put("video", videoInfo);

                streamParam += "video:" + stream.getVideoContentType().getValue() + "/";
                if (options != null) {
                    streamParam += "resolution:" + options.video.getWidth() + "*" + options.video.getHeight() + "/";
                }
            } else {
                info.put("video", false);
                streamParam += "video:false" + "/";
            }
            if (subscribeAudio) {
                JSONObject audioInfo = new JSONObject();
                audioInfo.put("from", stream.id());
                info.put("audio", audioInfo);

                streamParam += "audio:true" + "/";
            } else {
                info.put("audio", false);
                streamParam += "audio:false" + "/";
            }
            what.put("media", info);

            if (subscribeVideo) {
                // Attached only when the helper returns a non-empty string that parses as JSON; an
                // invalid string is logged and left out.
                String simulcastSubscriptionInfo = mcsConfigHelper.getSimulcastConfigHelper().simulcastSubscription2String();
                if (!simulcastSubscriptionInfo.isEmpty()) {
                    try {
                        what.put("simulcastSubscriptionInfo", new JSONObject(simulcastSubscriptionInfo));
                    } catch (JSONException e) {
                        Logging.w("OWT", "Invalid simulcastSubscriptionInfo:" + simulcastSubscriptionInfo);
                    }
                }
            }

            // Each subscribe sets the device's SFU mixer to match the current room.
            getAudioDeviceControl().enableSfuAudioMixer(isSfuAudioEnabled());

            // Properties carry the audio mixer configuration.
            JSONObject jsonObjectProperties = new JSONObject();
            if (mcsConfigHelper.getAudioTransportConfig().isSupportOpusExtendInbandFec()) {
                jsonObjectProperties.put("opusExtendInbandFec", true);
            }

            if (isSfuAudioEnabled()) {
                jsonObjectProperties.put("type", "selective");
            }

            // Properties are added only when at least one was set.
            if (jsonObjectProperties.length() > 0) {
                what.put("properties", jsonObjectProperties);
            }
            statsMonitor.track(new PeerConnectionEvent(
                    "subscribe",
                    stream.id(),
                    stream.id(),
                    stream.getConnectionId(),
                    stream.origin(),
                    streamParam,
                    trackerExecutor,
                    sessionLock));
            // Start time and sequence are keyed by stream id, as in publish.
            operationStartTimes.put(stream.id(), System.currentTimeMillis());
            final Long seq = seqCounter.incrementAndGet();
            subscribeSeqs.put(stream.id(), seq);
            if (eventReporter != null) {
                eventReporter.getSubscribeMonitor().addStream(stream);
            }
            sendSignaling("subscribe", what, args -> {
                if (getStringArg(0, args).equals("ok")) {
                    JSONObject result = (JSONObject) args[1];
                    if (result == null) {
                        return;
                    }
                    final String channelId = result.optString("id");
                    // Same staleness check as in publish: a cancel or a newer subscribe changes
                    // the stored sequence, so this channel is unsubscribed and the caller fails.
                    if (subscribeSeqs.get(stream.id()) != seq) {
                        unsubscribe(channelId, null);
                        notifyFailure(callback, new OwtError("subscribe signal cancelled."));
                        return;
                    }
                    try {
                        EventTrackerFactory<ChannelEventTracker> tracker = statsMonitor.getChannelEventTracker(stream.id());
                        PeerChannel channel = createChannel(channelId, subscribeVideo, subscribeAudio, tracker, false, true);
                        if (streamListener != null) {
                            streamListener.onStreamReady(channel, stream);
                        }
                        if (callback != null) {
                            subscribeCallbacks.put(result.getString("id"), callback);
                        }
                        if (eventReporter != null) {
                            eventReporter.getSubscribeMonitor().setSession(stream, channelId);
                        }
                        tracker.ifPresent(eventTracker -> eventTracker.track(new OnSetupChannelSuccessEvent(channelId)));
                        if (channel != null) {
                            channel.setSupportAudioSelective(isSfuAudioEnabled());
                            channel.setFixSfuFailoverSsrc(mcsConfigHelper.getAudioTransportConfig().isFixSfuFailoverSsrc());
                            // With SFU audio on and a stream that carries codec info, the channel
                            // takes the room's SSRC groups and joins forwardChannels, so RTX
                            // mappings added later reach it too. The contains check keeps it
                            // listed once.
                            if (currentRoom != null && isSfuAudioEnabled() && stream.isCodecPresent()) {
                                channel.setSsrcGroups(currentRoom.getSsrcGroups());
                                if (!forwardChannels.contains(channel)) {
                                    forwardChannels.add(channel);
                                }
                            }
                            channel.subscribe(stream, options);
                        }
                    } catch (JSONException e) {
                        CheckCondition.DCHECK(e);
                    }
                } else {
                    // The error argument is expected to be JSON whose "message" is itself JSON.
                    // Example: {"message":"{\"Reason\":\"RoomBusy\",\"retryDefer\":3000}"} fails
                    // the callback with code 1500 and message "3000". Any parse failure or other
                    // reason gives a plain error built from the raw argument.
                    boolean isRoomBusy = false;
                    int retryDefer;
                    try {
                        String message = new JSONObject(getStringArg(1, args)).getString("message");
                        JSONObject reason = new JSONObject(message);
                        if ("RoomBusy".equals(reason.getString("Reason"))) {
                            retryDefer = reason.getInt("retryDefer");
                            isRoomBusy = true;
                        } else {
                            retryDefer = 0;
                        }
                    } catch (Exception e) {
                        retryDefer = 0;
                    }
                    if (isRoomBusy) {
                        OwtLog.w("OWT", "subscribe isRoomBusy retryTime:" + retryDefer);
                        notifyFailure(callback, new OwtError(1500, String.valueOf(retryDefer)));
                    } else {
                        notifyFailure(callback, new OwtError(getStringArg(1, args)));
                    }
                }
            });
        } catch (JSONException e) {
            CheckCondition.DCHECK(e);
        }
    }

    @Override
    public void addRemoteStream(final RemoteStreamApi stream) {
        // Posted; unsubscribeInner does the work.
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                unsubscribeInner(stream);
            }
        });
    }

    @Override
    public void subscribe(final String id, final RemoteStreamApi stream, final SubscriptionParams params,
                                final ActionCallback<VideoSender> callback) {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                // Delegates to Subscriber on the executor; the stream must be a JsonRemoteStream.
                subscriber.subscribe(id, (JsonRemoteStream) stream, params, new ActionCallback<ChannelHost>() {
                    @Override
                    public void onSuccess(ChannelHost result) {
                        ActionCallbackUtil.onSuccess(callback, result);
                    }

                    @Override
                    public void onFailure(OwtError error) {
                        ActionCallbackUtil.onFail(callback, error);
                    }
                });
            }
        });
    }

    @Override
    public void setStreamEnabled(final String id, final RemoteStreamApi stream, final boolean flag) {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                // Delegates to Subscriber on the executor with the same id used to subscribe.
                subscriber.unsubscribe(id, (JsonRemoteStream) stream, flag);
            }
        });
    }

    @Override
    public void subscribe(final String id, final RenderTarget target, final IStream stream, final RenderConfig options,
                            final ActionCallback<Boolean> callback) {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                // Routing goes through SubscriptionRouter on the executor; the stream must be a
                // Stream.
                subscriptionRouter.subscribe(id, target, (Stream) stream, options, callback);
            }
        });
    }

    @Override
    public void unsubscribe(final String id, final RenderTarget target, final boolean enabled) {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                subscriptionRouter.unsubscribe(id, target, enabled);
            }
        });
    }

    /**
     * Sets the sequence to 0 so a pending subscribe ack is treated as cancelled. A finished
     * subscription is stopped through its host; otherwise unsubscribe is sent and the pending
     * callback is dropped without being called. The cancel is reported even when no channel
     * exists.
     */
    private void unsubscribeInner(RemoteStreamApi stream) {
        if (stream == null) {
            return;
        }
        subscribeSeqs.put(stream.id(), 0L);
        PeerChannel channel = getChannelByStreamId(stream.id());
        if (channel != null) {
            if (channel.host != null) {
                channel.host.stop();
            } else {
                unsubscribe(channel.key, null);
                subscribeCallbacks.remove(channel.key);
            }
        }
        if (eventReporter != null) {
            eventReporter.getSubscribeMonitor().finishStream(stream);
        }
    }

    /**
     * Removes the channel from both collections before disposing it, so later lookups miss it. It
     * emits a stopped event with the ms since the start time, or -1 when none was recorded.
     */
    protected void stopChannel(PeerChannel channel) {
        if (channel == null) {
            return;
        }
        channels.remove(channel.key);
        forwardChannels.remove(channel);
        Long value = operationStartTimes.get(channel.getStatsChannelId());
        final long elapsedMs = value == null ? -1L : System.currentTimeMillis() - value;
        statsMonitor.getChannelEventTracker(channel.getStatsChannelId())
                .ifPresent(tracker -> tracker.track(new OnChannelStoppedEvent(elapsedMs)));
        channel.dispose();
    }

    /**
     * Same lookup as findChannelByStreamId, with a check that it runs on the work thread.
     */
    private PeerChannel getChannelByStreamId(String streamId) {
        threadExecutor.checkValidWorkThread();
        return findChannelByStreamId(streamId);
    }

    /**
     * Linear scan by the channel's stream id; the first match wins, and a null or empty id returns
     * null.
     */
    private PeerChannel findChannelByStreamId(final String streamId) {
        if (StringUtils.isEmpty(streamId)) {
            return null;
        }
        for (final PeerChannel peerChannel : channels.values()) {
            if (peerChannel != null
                    && peerChannel.stream != null
                    && peerChannel.stream.id().equals(streamId)) {
                return peerChannel;
            }
        }
        return null;
    }

    protected void runOnExecutor(Runnable task) {
        workExecutor.execute(task);
    }

    /**
     * A null task or a delay of 0 or less is dropped, not run. Otherwise the shared scheduler
     * waits and then posts the task to the work executor.
     */
    protected void executeDelayed(final Runnable task, long delayMs) {
        if (delayMs > 0L && task != null) {
            ThreadHelper.getScheduler().schedule(new Runnable() {
                @Override
                public void run() {
                    workExecutor.post(task);
                }
            }, delayMs, TimeUnit.MILLISECONDS);
        }
    }

    void unsubscribe(final String channelKey, final ChannelHost controller) {
        // Posted; unsubscribeChannel does the work.
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                unsubscribeChannel(channelKey, controller);
            }
        });
    }

    /**
     * Same shape as unpublishInner: local teardown first, server message only while CONNECTED.
     */
    private void unsubscribeChannel(String key, ChannelHost controller) {
        CheckCondition.DCHECK(key);

        PeerChannel channel = getChannel(key);
        if (channel != null) {
            stopChannel(channel);
        }
        if (controller != null) {
            controller.unsubscribe();
        }

        // Check state.
        if (!isRoomState(OwtClientInterface.RoomStates.CONNECTED)) {
            OwtLog.w("OWT", "Wrong room status when unsubscribe.");
            statsMonitor.track(new CommonErrorEvent("error", "unsubscribe", "0", "Wrong room status when unsubscribe."));
            return;
        }

        // Send message.
        try {
            JSONObject what = new JSONObject();
            what.put("id", key);
            sendSignaling("unsubscribe", what, args -> CheckCondition.DCHECK(getStringArg(0, args).equals("ok")));
        } catch (JSONException e) {
            CheckCondition.DCHECK(false);
        }
    }

    /**
     * A null listener is ignored, so a listener cannot be cleared this way. A new listener is
     * replayed with every channel that already has a stream, so a late listener still sees
     * existing streams.
     */
    @Override
    public void setSessionConfig(StreamListener listener) {
        if (listener == null) {
            return;
        }
        streamListener = listener;
        // Forward all ready streams.
        for (PeerChannel peerChannel : channels.values()) {
            if (peerChannel.stream != null) {
                listener.onStreamReady(peerChannel, peerChannel.stream);
            }
        }
    }

    @Override
    public void setSessionFlag(String key, boolean value) {
        this.mcsConfig.updateGraySwitchKey(key, value);
    }

    /**
     * A null key is ignored. Every value is stored, and two keys have side effects. Example for
     * cellular_strategy: "enable-all" sets performance true and mp_audio true, "disabled" sets
     * both false, and any other value sets performance false and mp_audio true.
     */
    @Override
    public void setConfigValue(String key, String value) {
        if (key == null) {
            return;
        }
        OwtLog.i(LOG_TAG, "set client property, key = " + key + ", value = " + value);
        clientProperties.put(key, value);
        switch (key) {
            case "cellular_strategy":
                setSessionFlag("performance", "enable-all".equals(value));
                setSessionFlag("mp_audio", !"disabled".equals(value));
                applyParallelConfig();
                break;
            case "publish_media_parallel":
                applyParallelConfig();
                break;
            default:
                break;
        }
    }

    /**
     * Reads both properties at call time and installs a new stream listener, replacing any set
     * through setStreamListener, that is replayed over existing channels.
     * Boolean.parseBoolean(null) is false. Example: cellular_strategy unset and
     * publish_media_parallel "true" give publish channels performance true; with cellular_strategy
     * "disabled", performance is false for both stream kinds.
     */
    private void applyParallelConfig() {
        final boolean cellularStrategyAllow = !"disabled".equals(clientProperties.get("cellular_strategy"));
        final boolean publishMediaParallelAllow = Boolean.parseBoolean(clientProperties.get("publish_media_parallel"));

        setSessionConfig(new StreamListener() {
            @Override
            public void onStreamReady(IPeerConnectionChannel channel, IStream stream) {
                if (channel == null || stream == null) {
                    return;
                }

                // The MCU mixed stream may always run in parallel.
                if (stream.id().equals(getRoomId() + "-common")) {
                    OwtLog.i(LOG_TAG, "apply mcu channel parallel enabled default");
                    channel.setConfigProperty("audio", true);
                    channel.setConfigProperty("performance", cellularStrategyAllow);
                } else if (stream instanceof LocalStream) {
                    OwtLog.i(LOG_TAG, "apply publish channel parallel enabled default");
                    channel.setConfigProperty("audio", true);
                    channel.setConfigProperty("performance", publishMediaParallelAllow && cellularStrategyAllow);
                }
            }
        });
    }

    /**
     * A null receipt is sent with "to" set to "all".
     */
    public void sendMessageToAll(final String message, final ActionCallback<Void> callback) {
        sendMessage(null, message, callback);
    }

    /**
     * Runs on the caller's thread, not posted, and needs CONNECTED. The ack arrives on the
     * executor, and success is posted once more before the callback runs.
     */
    public void sendMessage(final String receipt, final String message,
                            final ActionCallback<Void> callback) {
        CheckCondition.RCHECK(message);

        if (!isRoomState(OwtClientInterface.RoomStates.CONNECTED)) {
            notifyFailure(callback, new OwtError(0, "Wrong status"));
            return;
        }

        try {
            JSONObject what = new JSONObject();
            what.put("to", receipt == null ? "all" : receipt);
            what.put("message", message);
            sendSignaling("text", what, args -> {
                if (getStringArg(0, args).equals("ok")) {
                    workExecutor.execute(() -> {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    });
                } else {
                    notifyFailure(callback, new OwtError(getStringArg(1, args)));
                }
            });
        } catch (JSONException e) {
            CheckCondition.DCHECK(false);
        }
    }

    void getConnectionStats(final String id,
                            final ActionCallback<RTCStatsReport> callback) {
        // An unknown id fails with "Wrong state"; a null callback means nothing is fetched.
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                if (!channels.containsKey(id)) {
                    notifyFailure(callback, new OwtError(0, "Wrong state"));
                    return;
                }
                if (callback != null) {
                    PeerChannel pc = getChannel(id);
                    if (pc != null) {
                        pc.getConnectionStats(callback);
                    }
                }
            }
        });
    }

    /**
     * Disposes every stream from StreamManager. The audio device control is released only in
     * multi-instance mode.
     */
    private void releaseResources() {
        StreamManager manager = this.streamManager;
        if (manager != null) {
            manager.disposeAll();
        }

        if (OWT.getInstance().isSupportMultiInst()) {
            IAudioDeviceCtl ctl = audioDeviceCtl;
            if (ctl != null) {
                ctl.release();
            }
        }
    }

    /**
     * Disposes every channel without emitting stopped events. All pending callbacks and sequences
     * are dropped without being called, and Subscriber's sessions are stopped.
     */
    private void closeAllChannels() {
        OwtLog.i("OWT", "close all peer connection channels");
        for (String key : channels.keySet()) {
            PeerChannel channel = channels.get(key);
            if (channel != null) {
                channel.dispose();
            }
        }
        channels.clear();
        subscribeCallbacks.clear();
        publishCallbacks.clear();
        subscribeSeqs.clear();
        publishSeqs.clear();
        subscriber.stopAll();
    }

    /**
     * Posted. The order is channels, then signaling (itself posted once more), then the pending
     * join callback, the tracker and the context. Last, the room is cleared so isConnected turns
     * false. roomState is not changed here.
     */
    private void closeInternal(final String cause) {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                OwtLog.i("OWT", "close internal, cause: " + cause);
                closeAllChannels();
                closeSignalingChannel(cause);
                connectCallback = null;
                connectionTracker.stop();
                owtContext.release();
                synchronized (roomLock) {
                    currentRoom = null;
                }
            }
        });
    }

    /**
     * Hops to the executor. Each channel with a stats id and quality attributes yields one
     * quality_monitor McsEvent whose data is the attributes plus "id". It goes through onMcsEvent,
     * so listeners get it the same way as engine events.
     */
    private void reportQualityMonitor() {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                for (String key : channels.keySet()) {
                    PeerChannel channel = channels.get(key);
                    if (channel == null || TextUtils.isEmpty(channel.getStatsChannelId2())) {
                        continue;
                    }
                    StatsInfo statsInfo = channel.getQualityStats();
                    if (statsInfo == null || statsInfo.getAttrs() == null) {
                        continue;
                    }
                    JSONObject statsData = statsInfo.getAttrs();
                    try {
                        statsData.put("id", channel.getStatsChannelId2());
                        onMcsEvent(new McsEvent("quality_monitor",
                                McsEvent.McsEventLevel.kMcsEventInfo.getCode(),
                                McsCode.kMcsStreamMonitorStatistics.getCode(),
                                McsCode.kMcsStreamMonitorStatistics.getMsg(),
                                statsData.toString()));
                    } catch (JSONException e) {
                        // skip this channel
                    }
                }
            }
        });
    }

    /**
     * Runs on the stats thread and reads the concurrent channel map directly. Only channels that
     * are publishing contribute stats.
     */
    private void collectNetworkStats() {
        ArrayList<StatsInfo> statsInfoList = new ArrayList<StatsInfo>();
        for (String key : channels.keySet()) {
            PeerChannel channel = channels.get(key);
            if (channel != null && channel.isPublishing()) {
                channel.collectStats(statsInfoList);
            }
        }
        checkNetworkCongestion(statsInfoList);
    }

    /**
     * Send and NACK rates are summed across streams, and bwe figures take their maximum. A round
     * counts as congested when video and audio are both sending, ack and reported bitrates are
     * positive, loss is at least 30 and RTT at least 100, unless both NACK shares are under 0.2
     * with RTT under 5000. Example: 150000 NACK bps on 500000 video bps (0.3) counts; after
     * getUplinkNetworkCallbackCount such rounds in a row, one event is raised and the count
     * restarts.
     */
    private void checkNetworkCongestion(ArrayList<StatsInfo> statsInfoList) {
        if (statsInfoList.isEmpty()) {
            return;
        }

        int maxAckBitrate = -1;
        int maxReportedBitrate = -1;
        int maxLossrate = -1;
        int maxRtt = -1;
        int videoSendBps = 0;
        int audioSendBps = 0;
        int audioNackBps = 0;
        int videoNackBps = 0;

        for (StatsInfo info : statsInfoList) {
            String module = info.getModule();
            JSONObject attrs = info.getAttrs();

            try {
                if (module.equals("audio_send_stream")) {
                    audioSendBps += attrs.optInt("audio_send_bps");
                    audioNackBps += attrs.optInt("audio_nack_bps");
                }
                if (module.equals("video_send_stream")) {
                    videoSendBps += attrs.optInt("video_send_bps");
                    videoNackBps += attrs.optInt("video_nack_bps");
                }
                if (module.equals("bwe")) {
                    maxAckBitrate = Math.max(attrs.optInt("ack_bitrate"), maxAckBitrate);
                    maxReportedBitrate = Math.max(attrs.optInt("reported_bitrate"), maxReportedBitrate);
                    maxLossrate = Math.max(attrs.optInt("lossrate"), maxLossrate);
                    maxRtt = Math.max(attrs.optInt("rtt"), maxRtt);
                }
            } catch (Throwable e) {
                Log.e("JSONUtils", null, e);
                return;
            }
        }

        if (videoSendBps != 0 && audioSendBps != 0 && maxAckBitrate > 0 && maxReportedBitrate > 0
                && maxLossrate >= 30 && maxRtt >= 100) {
            // Loss mostly recovered by NACK and acceptable RTT: not a congestion.
            if (audioNackBps / (audioSendBps * 1.0) < 0.2 && videoNackBps / (videoSendBps * 1.0) < 0.2 && maxRtt < 5000) {
                congestionCount = 0;
                return;
            }
            congestionCount++;
            if (congestionCount >= mcsConfigHelper.getStatsConfig().getUplinkNetworkCallbackCount()) {
                congestionCount = 0;
                onMcsEvent(new McsEvent(
                        "network",
                        McsEvent.McsEventLevel.kMcsEventInfo.getCode(),
                        McsCode.kMcsWarningCongestionNetwork.getCode(),
                        "network congestion, try to mute video",
                        ""));
            }
            return;
        }
        congestionCount = 0;
    }

    protected boolean isRoomState(OwtClientInterface.RoomStates state) {
        synchronized (stateLock) {
            return roomState == state;
        }
    }

    private void setRoomState(OwtClientInterface.RoomStates state) {
        synchronized (stateLock) {
            roomState = state;
        }
    }

    /**
     * Lookup only; it never creates a channel.
     */
    PeerChannel getChannel(String key) {
        return getOrCreateChannel(key, false);
    }

    private PeerChannel getOrCreateChannel(String key, boolean createIfAbsent) {
        return createChannel(key, true, true, null, false, createIfAbsent);
    }

    /**
     * An existing key returns the existing channel and ignores all the other arguments. New
     * channels share the rtcConfiguration, executor provider and factory, report to this client,
     * and always have simulcast enabled. Subscribe channels created with audio off are also
     * registered with ChannelRegistry.
     */
    private PeerChannel createChannel(String key, boolean enableVideo, boolean enableAudio,
                                      EventTrackerFactory<ChannelEventTracker> tracker, boolean isPublish,
                                      boolean createIfAbsent) {
        if (channels.containsKey(key)) {
            return channels.get(key);
        }
        if (!createIfAbsent) {
            return null;
        }
        PeerChannel channel = new PeerChannel(key, connectionConfig.rtcConfiguration, enableVideo,
                enableAudio, this, tracker, eventReporter, isPublish, executorProvider, pcFactoryProxy);
        channel.setEndToEndDelayStats(endToEndDelayStats);
        channel.setSupportSimulcast(true);
        channels.put(key, channel);

        if (!isPublish && !enableAudio) {
            PcChannelGuard.getInstance().register(channel);
        }
        return channel;
    }

    <T> void notifyFailure(final ActionCallback<T> callback, final OwtError error) {
        // Failures are always posted to the executor, never called inline, even from the executor
        // itself. A null callback is ignored.
        CheckCondition.DCHECK(workExecutor);
        if (callback == null) {
            return;
        }
        workExecutor.execute(() -> callback.onFailure(error));
    }

    /**
     * Example: args ["ok"] with index 1 fails the length check (1 < 2) and returns "" after a
     * debug assertion. Arguments that are not strings are converted with toString.
     */
    protected String getStringArg(int index, Object... args) {
        if (index >= 0 && args != null && args.length >= index + 1 && args[index] != null) {
            return args[index].toString();
        }
        CheckCondition.DCHECK(false);
        return "";
    }

    /**
     * Acks are delivered on the work executor.
     */
    void sendSignaling(String type, JSONObject message, ArgsCallback callback) {
        sendSignalingWithAck(type, message, true, callback);
    }

    /**
     * With onWorkThread false, the callback runs on whatever thread the signaling client acks on.
     */
    void sendSignalingWithAck(String type, JSONObject message, boolean onWorkThread, final ArgsCallback callback) {
        if (onWorkThread) {
            // Deliver the ack on the work thread.
            sendSignalingInner(type, message, args -> {
                if (callback != null) {
                    workExecutor.execute(() -> callback.onResult(args));
                }
            });
        } else {
            sendSignalingInner(type, message, callback);
        }
    }

    /**
     * Does nothing when there is no signaling channel, and then the callback is never called. Each
     * send takes a trackId from connectionTracker; the ack is logged with its arguments and closed
     * out through trackSignaling before the callback runs.
     */
    void sendSignalingInner(final String type, JSONObject message, final ArgsCallback callback) {
        CheckCondition.DCHECK(signalingChannel);
        if (signalingChannel != null) {
            final long trackId = connectionTracker.getSocketCost(type);
            OwtLog.i("==signaling==", "send, type: " + type + ", trackId: " + trackId + ", msg: " + (message != null ? message.toString() : ""));
            signalingChannel.sendMessage(type, message, args -> {
                OwtLog.i("==signaling==", "ack, type: " + type + ", trackId: " + trackId);
                for (Object arg : args) {
                    OwtLog.i("==signaling==", "ack, arg: " + arg);
                }
                connectionTracker.setTimeout(trackId);
                if (callback != null) {
                    callback.onResult(args);
                }
            });
        }
    }

    public void setAudioStreamRole(final String streamId, final PeerConnectionChannel.AudioStreamRole role, final ActionCallback<Void> callback) {
        // Posted; setAudioStreamRoleInner does the work.
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                setAudioStreamRoleInner(streamId, role, callback);
            }
        });
    }

    /**
     * An unknown channel id fails the callback inline. Only MULTIMEDIA maps to "multimedia"; every
     * other role is sent as "communication". The role is applied to the channel only after an ok
     * ack, and the resolver reads args[0] and args[1] without bounds checks.
     */
    private void setAudioStreamRoleInner(String streamId, final PeerConnectionChannel.AudioStreamRole role,
                                         final ActionCallback<Void> callback) {
        CheckCondition.DCHECK(streamId);

        PeerChannel channel = null;
        if (channels.containsKey(streamId)) {
            channel = getChannel(streamId);
        }

        if (channel == null) {
            if (callback != null) {
                callback.onFailure(new OwtError("pcChannel is empty"));
            }
            return;
        }
        final PeerChannel roleChannel = channel;
        ArgsCallback resolver = args -> {
            if (args[0].equals("ok")) {
                roleChannel.applyAudioStreamRole(role);
                if (callback != null) {
                    callback.onSuccess(null);
                }
            } else if (callback != null) {
                callback.onFailure(new OwtError(args[1].toString()));
            }
        };

        String content = "communication";
        switch (role) {
            case MULTIMEDIA:
                content = "multimedia";
                break;
            default:
                break;
        }
        try {
            JSONObject payload = new JSONObject();
            payload.put("id", streamId);

            JSONObject value = new JSONObject();
            value.put("audio-stream-role", content);

            payload.put("properties", value);

            sendSignaling("set-stream-properties", payload, resolver);
        } catch (JSONException e) {
            if (callback != null) {
                callback.onFailure(new OwtError(e.getMessage()));
            }
        }
    }

    /**
     * Posted. The ready event is tracked first, then a pending publish is completed, then the
     * subscribe side is resolved; resolveSubscribe returns at once when no subscribe is pending.
     */
    private void markChannelReady(final String id) {
        CheckCondition.DCHECK(workExecutor);
        workExecutor.execute(() -> {
            reportChannelReady(id);
            if (publishCallbacks.containsKey(id)) {
                completePublish(id);
            }
            resolveSubscribe(id);
        });
    }

    /**
     * Elapsed time uses the channel's stats id as the key into operationStartTimes; a missing
     * start time gives -1.
     */
    private void reportChannelReady(final String streamId) {
        final PeerChannel peerChannel = getChannel(streamId);
        if (peerChannel != null) {
            EventTrackerFactory<ChannelEventTracker> tracker = statsMonitor.getChannelEventTracker(peerChannel.getStatsChannelId());
            Long value = operationStartTimes.get(peerChannel.getStatsChannelId());
            final long elapsedMs = value == null ? -1L : System.currentTimeMillis() - value;
            tracker.ifPresent(eventTracker -> eventTracker.track(new OnChannelReadyEvent(elapsedMs)));
        }
    }

    /**
     * A subscribe finishes only when "ready" has arrived and the remote stream has been added. If
     * the stream is not there yet, the channel is marked pending, and onAddStream completes it
     * later.
     */
    private void resolveSubscribe(final String streamId) {
        if (!subscribeCallbacks.containsKey(streamId)) {
            return;
        }

        final PeerChannel peerChannel = getChannel(streamId);
        if (peerChannel == null) {
            return;
        }

        if (peerChannel.isRemoteStreamAdded()) {
            completeSubscribe(streamId);
        } else {
            peerChannel.setSubscribeCallbackPending(true);
            Logging.d(LOG_TAG, "receive ready, but stream not add, block subscribe callback");
        }
    }

    /**
     * Creates the ChannelHost and stores it on the channel, where unsubscribeInner and track
     * status updates use it. The callback runs before the entry is removed.
     */
    private void completeSubscribe(final String streamId) {
        ActionCallback<ChannelHost> callback = subscribeCallbacks.get(streamId);
        if (callback == null) {
            return;
        }

        final PeerChannel peerChannel = getChannel(streamId);
        if (peerChannel == null) {
            return;
        }

        EventTrackerFactory<ChannelEventTracker> tracker = statsMonitor.getChannelEventTracker(peerChannel.getStatsChannelId());
        ChannelHost host = peerChannel.host = new ChannelHost(streamId, this, tracker);
        if (eventReporter != null) {
            eventReporter.getSubscribeMonitor().markReady(streamId);
        }
        callback.onSuccess(host);
        subscribeCallbacks.remove(streamId);
    }

    /**
     * Creates the PublishController and stores it on the channel as sessionController, which
     * cancelPublishInner and track status updates use. It mirrors completeSubscribe.
     */
    private void completePublish(String streamId) {
        ActionCallback<PublishController> callback = publishCallbacks.get(streamId);
        if (callback == null) {
            return;
        }

        final PeerChannel peerChannel = getChannel(streamId);
        if (peerChannel == null) {
            return;
        }

        EventTrackerFactory<ChannelEventTracker> tracker = statsMonitor.getChannelEventTracker(peerChannel.getStatsChannelId());
        PublishController controller = peerChannel.sessionController = new PublishController(streamId, this, tracker);
        if (eventReporter != null) {
            eventReporter.getPublishMonitor().markReady(streamId);
        }
        callback.onSuccess(controller);
        publishCallbacks.remove(streamId);
    }

    /**
     * A pending publish takes priority. Otherwise the subscribe entry is failed, which is a no-op
     * when none exists, and the error is still tracked.
     */
    private void onChannelError(final String id, final String error) {
        CheckCondition.DCHECK(workExecutor);
        workExecutor.execute(() -> {
            if (publishCallbacks.containsKey(id)) {
                notifyFailure(publishCallbacks.get(id), new OwtError(error));
                statsMonitor.track(new CommonErrorEvent("error", "publish", "0", id + ":" + error));
                publishCallbacks.remove(id);
            } else {
                notifyFailure(subscribeCallbacks.get(id), new OwtError(error));
                statsMonitor.track(new CommonErrorEvent("error", "subscribe", "0", id + ":" + error));
                subscribeCallbacks.remove(id);
            }
        });
    }

    /**
     * CONNECTED is set at once on the signaling thread, and the room is built in a posted task.
     * The room is built only if connectCallback is still set, so a join already closed by
     * closeInternal is ignored. A parse error fails the join, but roomState stays CONNECTED.
     */
    @Override
    public void onConnected(final JSONObject content) {
        OwtLog.i("OWT", "Room connected.");
        CheckCondition.DCHECK(workExecutor);

        setRoomState(OwtClientInterface.RoomStates.CONNECTED);
        if (eventReporter != null) {
            eventReporter.getRoomMonitor().markSocketConnected();
        }
        if (conferenceReporter != null) {
            conferenceReporter.start();
        }

        EndToEndDelayStats delayStats = this.endToEndDelayStats;
        if (delayStats != null) {
            delayStats.onAckTimeSynchronizationMessage(content);
        }

        workExecutor.execute(() -> {
            try {
                if (connectCallback != null) {
                    ConferenceInfo room = new ConferenceInfo(content, true, mcsConfigHelper);
                    OwtLog.i("OWT", "onRoomConnected selfPid:" + room.getSelfId());
                    // The protector gets method references for sending signals and applying
                    // changes, so room updates from it go through the same internal methods as
                    // live notifications.
                    TaskRunner protector = new ConferenceInfoConsistencyProtectorSimple(room,
                            this::sendSignalingAsync,
                            this::addParticipantInternal,
                            this::removeParticipantInternal,
                            this::addStreamInternal,
                            this::removeStreamInternal,
                            this::updateStreamInternal,
                            getSessionConfig(), workExecutor);
                    protector.setErrorCallback(new TaskRunner.ErrorCallback() {
                        @Override
                        public void onError(Throwable e) {
                            onMcsEvent(new McsEvent("conference",
                                    McsEvent.McsEventLevel.kMcsEventError.getCode(),
                                    McsCode.kMcsConsistencyProtectException.getCode(),
                                    McsCode.kMcsConsistencyProtectException.getMsg(), ""));
                        }
                    });
                    // Room and protector are swapped together under the lock, and the protector
                    // starts here if events arrived before it existed.
                    synchronized (roomLock) {
                        currentRoom = room;
                        consistencyProtector = protector;
                        if (pendingTaskStart) {
                            protector.start();
                            pendingTaskStart = false;
                        }
                    }
                    // Participant labels are stored before streams are walked, so each stream can
                    // pick up its origin's connection id.
                    for (RemoteParticipantImpl participant : room.getParticipants()) {
                        participantPids.put(participant.getId(), participant.getLabel());
                        networkStatusReporter.register(participant);
                    }
                    for (JsonRemoteStream stream : room.getStreams()) {
                        String connectionId = participantPids.get(stream.origin());
                        if (connectionId != null) {
                            stream.setConnectionId(connectionId);
                        }
                    }
                    statsMonitor.setEnabled(isSfuAudioEnabled());
                    statsMonitor.track(new JoinSuccessEvent(room, System.currentTimeMillis() - joinTimeMs));
                    connectCallback.onSuccess(room);
                }
            } catch (JSONException e) {
                statsMonitor.track(new CommonErrorEvent("error", "connect", "0", "room_connect_exception"));
                notifyFailure(connectCallback, new OwtError(e.getMessage()));
            }
            // Cleared after success and failure alike, so the join callback runs once.
            connectCallback = null;
        });
    }

    /**
     * Sets DISCONNECTED and flushes logs while shutting down the log executors. Then signaling is
     * torn down and the join fails with an error parsed from the message.
     */
    @Override
    public void onConnectFailed(final String errorMessage) {
        OwtLog.d("OWT", "Failed to connect to the conference room: " + errorMessage);
        CheckCondition.DCHECK(workExecutor);

        setRoomState(OwtClientInterface.RoomStates.DISCONNECTED);
        if (eventReporter != null) {
            eventReporter.getRoomMonitor().markJoinEnd();
        }
        trackAndShutdownEvent(new CommonErrorEvent("error", "connect", "0", "room_connect_failed"));
        workExecutor.execute(() -> {
            if (signalingChannel != null) {
                disconnectSignalingChannel("onRoomConnectFailed in executor");
                signalingChannel = null;
            }
            notifyFailure(connectCallback, OwtErrorParser.parseError(errorMessage));
            connectCallback = null;
        });
    }

    @Override
    public void onRoomJoined() {
        // Tells every listener on the executor that the room was joined.
        workExecutor.execute(() -> {
            for (OwtClientInterface.ConferenceListener observer : observers) {
                observer.onReconnecting();
            }
        });
    }

    /**
     * Sets DISCONNECTED and flushes tracking before closeInternal is queued. Listeners then get
     * the code, which may be null.
     */
    @Override
    public void onDisconnected(final McsCode code) {
        OwtLog.i("OWT", "Room disconnected, " + code);
        CheckCondition.DCHECK(workExecutor);

        setRoomState(OwtClientInterface.RoomStates.DISCONNECTED);
        trackAndShutdownEvent(new LeaveEvent(code == null ? "" : code.getMsg()));

        workExecutor.execute(() -> {
            closeInternal("onRoomDisconnected");
            for (OwtClientInterface.ConferenceListener observer : observers) {
                observer.onServerDisconnected(code);
            }
        });
    }

    @Override
    public void onHeartbeatAlive() {
        OwtLog.i("OWT", "onRoomHeartbeatAlive.");
        CheckCondition.DCHECK(workExecutor);
        // Tells every listener on the executor that the heartbeat is alive.
        workExecutor.execute(() -> {
            for (OwtClientInterface.ConferenceListener observer : observers) {
                observer.onHeartbeatAlive();
            }
        });
    }

    @Override
    public void onHeartbeatTimeout() {
        OwtLog.i("OWT", "onRoomHeartbeatTimeout.");
        CheckCondition.DCHECK(workExecutor);
        // Tells every listener on the executor that the heartbeat timed out.
        workExecutor.execute(() -> {
            for (OwtClientInterface.ConferenceListener observer : observers) {
                observer.onHeartbeatTimeout();
            }
        });
    }

    /**
     * Runs on the caller's thread, and unknown channel ids are ignored. "soac" carries negotiation
     * data into the channel, "ready" completes a pending operation, and "error" fails it; any
     * other status trips only a debug assertion.
     */
    @Override
    public void onSignalingMessage(final JSONObject message) {
        CheckCondition.DCHECK(message);
        try {
            final PeerChannel peerChannel = getChannel(message.getString("id"));
            if (peerChannel == null) {
                return;
            }
            String status = message.getString("status");
            switch (status) {
                case "soac":
                    peerChannel.processSignalingMessage(message.getJSONObject("data"));
                    break;
                case "ready":
                    markChannelReady(message.getString("id"));
                    break;
                case "error":
                    onChannelError(message.getString("id"), message.getString("data"));
                    break;
                default:
                    CheckCondition.DCHECK(false);
                    break;
            }
        } catch (JSONException e) {
            CheckCondition.DCHECK(e);
        }
    }

    @Override
    public void onCustomMessage(final String from, final String to, final String message) {
        CheckCondition.DCHECK(workExecutor);
        // Delivers the text message to every listener on the executor.
        workExecutor.execute(() -> {
            for (OwtClientInterface.ConferenceListener observer : observers) {
                observer.onMessageReceived(from, to, message);
            }
        });
    }

    /**
     * Must run on the work thread, yet it posts again, so the protector sees the event after the
     * current task. Before the protector exists, only pendingTaskStart is set.
     */
    @Override
    public void onStreamAdded(final JSONObject message) throws JSONException {
        CheckCondition.DCHECK(workExecutor);
        threadExecutor.checkValidWorkThread();
        if (consistencyProtector != null) {
            final JSONObject data = message.getJSONObject("data");
            workExecutor.execute(() -> consistencyProtector.postDelayed(
                    () -> addStreamInternal(data), "doAddStream", message));
        } else {
            pendingTaskStart = true;
        }
    }

    /**
     * The posted task reads the protector again and skips the event if it has become null.
     */
    @Override
    public void onStreamRemoved(final JSONObject message) throws JSONException {
        CheckCondition.DCHECK(workExecutor);
        threadExecutor.checkValidWorkThread();
        if (consistencyProtector != null) {
            final String streamId = message.getString("id");
            workExecutor.execute(() -> {
                TaskRunner protector = consistencyProtector;
                if (protector != null) {
                    protector.postDelayed(() -> removeStreamInternal(streamId), "doRemoveStream", message);
                }
            });
        } else {
            pendingTaskStart = true;
        }
    }

    /**
     * "id" and "data" are read here, so a message missing either throws JSONException to the
     * caller.
     */
    @Override
    public void onStreamUpdated(final JSONObject message) throws JSONException {
        CheckCondition.DCHECK(workExecutor);
        if (consistencyProtector != null) {
            final String streamId = message.getString("id");
            final JSONObject data = message.getJSONObject("data");
            workExecutor.execute(() -> consistencyProtector.postDelayed(
                    () -> updateStreamInternal(streamId, data), "doUpdateStream", message));
        } else {
            pendingTaskStart = true;
        }
    }

    /**
     * Before the protector exists, the join is not queued; only pendingTaskStart is set.
     */
    @Override
    public void onUserJoined(final JSONObject message) throws JSONException {
        CheckCondition.DCHECK(workExecutor);
        if (consistencyProtector != null) {
            final JSONObject data = message.getJSONObject("data");
            workExecutor.execute(() -> consistencyProtector.post(
                    () -> addParticipantInternal(data), "doAddParticipant", message));
        } else {
            pendingTaskStart = true;
        }
    }

    /**
     * The participant id is the string under "data".
     */
    @Override
    public void onUserLeft(final JSONObject message) throws JSONException {
        CheckCondition.DCHECK(workExecutor);
        if (consistencyProtector != null) {
            final String pid = message.getString("data");
            workExecutor.execute(() -> consistencyProtector.post(
                    () -> removeParticipantInternal(pid), "doRemoveParticipant", message));
        } else {
            pendingTaskStart = true;
        }
    }

    @Override
    public void onServerFailover(final JSONObject message) {
        // Posted; handleFailoverAction does the work.
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                handleFailoverAction(message);
            }
        });
    }

    /**
     * "reoffer" renegotiates the channel named by sessionId. "quit" becomes an error McsEvent for
     * listeners, and other actions are ignored. getString throws on a missing key, and that
     * exception is caught and printed.
     */
    protected void handleFailoverAction(JSONObject message) {
        CheckCondition.DCHECK(workExecutor);
        if (message == null) {
            return;
        }
        try {
            String actionName = message.getString("actionName");
            if (actionName == null) {
                return;
            }
            if ("reoffer".equals(actionName)) {
                String sessionId = message.getString("sessionId");
                if (sessionId != null) {
                    PeerChannel channel = getChannel(sessionId);
                    if (channel != null) {
                        channel.reoffer();
                    }
                }
            } else if ("quit".equals(actionName)) {
                onMcsEvent(new McsEvent("conference", McsEvent.McsEventLevel.kMcsEventError.getCode(),
                        McsCode.kMcsServerFailoverQuit.getCode(), McsCode.kMcsServerFailoverQuit.getMsg(), ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServerFailoverSummary(JSONObject message) {
        // Only logs an error.
        OwtLog.e(LOG_TAG, "not support failover summary.");
    }

    @Override
    public void onNetworkStatusChanged(final String streamId, final JSONObject message) {
        // Posted; processNetworkStatusChanged does the work.
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                processNetworkStatusChanged(streamId, message);
            }
        });
    }

    /**
     * For a publish channel, only the target bitrate is logged; no bitrate is applied here. Any
     * other stream id gets a warning.
     */
    private void processNetworkStatusChanged(String streamId, JSONObject message) {
        CheckCondition.DCHECK(message);
        Log.d("OWT", "Processing networkStatusChanged event, " + message.toString());
        PeerChannel channel = channels.get(streamId);
        if (channel != null && channel.stream instanceof LocalStream) {
            try {
                Log.i("OWT", "Publish channel {" + streamId + "} applied new maxBitrate "
                        + Integer.valueOf(message.optInt("target_bitrate")));
            } catch (Throwable e) {
                Log.e("OWT", MessageFormat.format("Process networkStatusChanged event error, event:{0}, error:{1}",
                        message.toString(), e.getMessage()), e);
            }
            return;
        }
        Log.w("OWT", "onNetworkStatusChanged, Can not found publish channel by streamId:" + streamId);
    }

    /**
     * Each attempt has its own acked flag, and only its own ack within 2 s stops the next send;
     * retries is decremented per send. Example: 8 gives one send plus up to 7 more, and the chain
     * ends when retries reaches 0. The callback runs for every ack that arrives.
     */
    private void sendWithRetry(final String type, final JSONObject message, final ArgsCallback callback, final long retries) {
        if (retries <= 0L) {
            return;
        }
        final AtomicBoolean acked = new AtomicBoolean(false);
        ThreadHelper.getScheduler().schedule(new Runnable() {
            @Override
            public void run() {
                if (!acked.get()) {
                    OwtLog.w("OWT", "resend " + type + " message:" + message.toString() + ", after 2000 ms");
                    sendWithRetry(type, message, callback, retries - 1L);
                }
            }
        }, RESEND_DELAY_MS, TimeUnit.MILLISECONDS);
        sendSignaling(type, message, args -> {
            Log.i("OWT", "send message " + type + " success");
            acked.set(true);
            if (callback != null) {
                callback.onResult(args);
            }
        });
    }

    /**
     * Accepts 1000 to 120000 ms inclusive. Example: 500 is rejected with a warning, 5000 is
     * applied.
     */
    @Override
    public void setReconnectDelay(long intervalMs) {
        if (intervalMs >= 1000L && intervalMs <= 120000L) {
            OwtLog.i("OWT", "updateStatsInterval:" + intervalMs);
            statsMonitor.setInterval(intervalMs);
            return;
        }
        OwtLog.w("OWT", "invalid stats interval" + String.valueOf(intervalMs));
    }

    /**
     * Created on first use with the session config and shared factory.
     */
    @Override
    public IAudioDeviceCtl getAudioDeviceControl() {
        if (audioDeviceCtl == null) {
            audioDeviceCtl = AudioDeviceCtl.create(getSessionConfig(), pcFactoryProxy);
        }
        return audioDeviceCtl;
    }

    @Override
    public IAudioProcessCtl getAudioProcessControl() {
        // Created on first use.
        if (audioProcessCtl == null) {
            audioProcessCtl = new AudioProcessingCtl(pcFactoryProxy);
        }
        return audioProcessCtl;
    }

    @Override
    public IOwtCachePoolCtl getCachePoolControl() {
        // Created on first use.
        if (cachePoolCtl == null) {
            cachePoolCtl = new OwtCachePoolCtl();
        }
        return cachePoolCtl;
    }

    /**
     * The candidate line gets an "a=" prefix unless it already starts with one; for example
     * "candidate:1 1 udp ..." becomes "a=candidate:1 1 udp ...". It is sent through sendWithRetry
     * with ICE_RESEND_COUNT.
     */
    @Override
    public void onIceCandidate(String streamId, Long seq, IceCandidate candidate) {
        try {
            Log.i("OWT", "onIceCandidate, id:" + streamId + ", seq:" + seq);
            JSONObject ice = new JSONObject();
            ice.put("sdpMLineIndex", candidate.sdpMLineIndex);
            ice.put("sdpMid", candidate.sdpMid);
            ice.put("candidate", candidate.sdp.indexOf("a=") == 0 ? candidate.sdp : "a=" + candidate.sdp);
            JSONObject what = new JSONObject();
            what.put("type", "candidate");
            what.put("candidate", ice);
            what.put("seq", seq);
            JSONObject msg = new JSONObject();
            msg.put("id", streamId);
            msg.put("signaling", what);
            sendWithRetry("soac", msg, null, ICE_RESEND_COUNT);
        } catch (JSONException e) {
            CheckCondition.DCHECK(e);
        }
    }

    /**
     * Packs every removed candidate, each with the same "a=" prefix rule, into one message that is
     * sent with the same retry count.
     */
    @Override
    public void onIceCandidatesRemoved(String streamId, Long seq, IceCandidate[] candidates) {
        try {
            Log.i("OWT", "onIceCandidatesRemoved, id:" + streamId + ", seq:" + seq);
            JSONArray candidateObjects = new JSONArray();
            for (IceCandidate candidate : candidates) {
                JSONObject ice = new JSONObject();
                ice.put("sdpMLineIndex", candidate.sdpMLineIndex);
                ice.put("sdpMid", candidate.sdpMid);
                ice.put("candidate", candidate.sdp.indexOf("a=") == 0 ? candidate.sdp : "a=" + candidate.sdp);
                candidateObjects.put(ice);
            }
            JSONObject what = new JSONObject();
            what.put("type", "removed-candidates");
            what.put("candidates", candidateObjects);
            what.put("seq", seq);
            JSONObject msg = new JSONObject();
            msg.put("id", streamId);
            msg.put("signaling", what);
            sendWithRetry("soac", msg, null, ICE_RESEND_COUNT);
        } catch (JSONException e) {
            CheckCondition.DCHECK(e);
        }
    }

    @Override
    public void onLocalDescription(final String streamId, final SessionDescription sdp) {
        // Posted; sendLocalDescription does the work.
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                sendLocalDescription(streamId, sdp);
            }
        });
    }

    /**
     * Strips the literal line "a=ice-options:google-ice\r\n" from the SDP and attaches option
     * flags taken from the audio transport config and SFU audio state. The result is sent as a
     * "soac" message without waiting on the ack.
     */
    private void sendLocalDescription(String streamId, SessionDescription sdp) {
        try {
            SessionDescription sdp2 = new SessionDescription(
                    sdp.type,
                    sdp.description.replaceAll("a=ice-options:google-ice\r\n", ""));

            JSONObject options = new JSONObject();
            options.put("supportCVO", 1);
            options.put("supportBFrame", 1);

            AudioTransportConfig audioTransportConfig = mcsConfigHelper.getAudioTransportConfig();
            if (audioTransportConfig.isSupportRed()) {
                options.put("supportAudioRed", 1);
            }
            if (audioTransportConfig.isSupportCSRC()) {
                options.put("supportCSRC", 1);
            }
            if (audioTransportConfig.isSupportRoundTripRTT()) {
                options.put("supportRoundRTT", 1);
            }
            if (audioTransportConfig.isSupportNewRedLogic()) {
                options.put("supportNewRedLogic", 1);
            }
            if (audioTransportConfig.isSupportLossRateBasedRR()) {
                options.put("supportLossRateBasedRR", 1);
            }
            if (isSfuAudioEnabled()) {
                options.put("supportExtLossRate", 1);
            }
            if (audioTransportConfig.isSupportRTCPDelay()) {
                options.put("supportRTCPDelay", 1);
            }

            // Simulcast info is only attached for publishing channels.
            if (publishCallbacks.containsKey(streamId)) {
                // A publish counts as pending only until completePublish removes its callback, so
                // descriptions sent after that carry no simulcast streams info.
                String firstValidVideoTrackId = mcsConfigHelper.getSimulcastConfigHelper()
                        .getFirstVideoTrackIdFromSessionDescription(sdp.type.canonicalForm(), sdp.description);
                if (!firstValidVideoTrackId.isEmpty()) {
                    String simulcastStreamsInfo = mcsConfigHelper.getSimulcastConfigHelper().simulcastStream2String(firstValidVideoTrackId);
                    if (!simulcastStreamsInfo.isEmpty()) {
                        try {
                            options.put("simulcastStreamsInfo", new JSONArray(simulcastStreamsInfo));
                        } catch (JSONException e) {
                            Logging.w("OWT", "Invalid simulcastStreamsInfo:" + simulcastStreamsInfo);
                        }
                    }
                }
            }

            JSONObject what = new JSONObject();
            // The SDP type is sent lower-case, for example "offer" or "answer".
            what.put("type", sdp2.type.toString().toLowerCase(Locale.US));
            what.put("sdp", sdp2.description);
            what.put("options", options);
            JSONObject msg = new JSONObject();
            msg.put("id", streamId);
            msg.put("signaling", what);
            sendSignaling("soac", msg, null);
        } catch (JSONException e) {
            CheckCondition.DCHECK(e);
        }
    }

    @Override
    public void onError(final String id, final String message, final boolean channelError) {
        // Posted; handleChannelError does the work.
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                handleChannelError(id, message, channelError);
            }
        });
    }

    /**
     * The channel is stopped first, then any pending publish and subscribe callbacks for the id
     * fail with code 0 in a later task.
     */
    private void handleChannelError(final String id, final String message, boolean channelError) {
        PeerChannel channel = channels.get(id);
        if (channel != null) {
            stopChannel(channel);
        }
        workExecutor.execute(() -> {
            if (publishCallbacks.containsKey(id)) {
                notifyFailure(publishCallbacks.get(id), new OwtError(0, message));
                publishCallbacks.remove(id);
            }
            if (subscribeCallbacks.containsKey(id)) {
                notifyFailure(subscribeCallbacks.get(id), new OwtError(0, message));
                subscribeCallbacks.remove(id);
            }
        });
    }

    /**
     * Completes a subscribe that resolveSubscribe had to hold back because "ready" came before the
     * stream.
     */
    @Override
    public void onAddStream(String id, RemoteStream stream) {
        PeerChannel channel = getChannel(id);
        if (channel == null) {
            return;
        }
        if (channel.isSubscribeCallbackPending()) {
            Logging.d(LOG_TAG, "onAddStream, callback subscribe success");
            completeSubscribe(id);
        }
    }

    /**
     * Missing keys default to 0 through optLong, and nothing happens before the protector exists.
     */
    @Override
    public void onSync(JSONObject message) {
        CheckCondition.DCHECK(workExecutor);
        if (consistencyProtector != null) {
            final long participantsVer = message.optLong("participants_ver");
            final long streamsVer = message.optLong("streams_ver");
            workExecutor.execute(() -> consistencyProtector.updateRange(participantsVer, streamsVer));
        }
    }

    @Override
    public void onParticipantSubStatusUpdate(final JSONObject message) {
        // Posted; handleParticipantNetworkHealth does the work.
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                handleParticipantNetworkHealth(message);
            }
        });
    }

    /**
     * Runs only once the protector exists, and needs pid, data.networkHealth and loseRate all
     * present; the loss rate goes to networkStatusReporter.
     */
    private void handleParticipantNetworkHealth(JSONObject message) {
        CheckCondition.DCHECK(workExecutor);
        if (consistencyProtector != null) {
            if (!message.has("pid")) {
                return;
            }
            String pid = message.optString("pid");
            JSONObject data = message.optJSONObject("data");
            if (data == null) {
                return;
            }
            JSONObject networkHealth = data.optJSONObject("networkHealth");
            if (networkHealth == null) {
                return;
            }
            if (!networkHealth.has("loseRate")) {
                return;
            }
            int loseRate = networkHealth.optInt("loseRate");
            networkStatusReporter.reportLossRate(pid, loseRate);
        }
    }

    /**
     * The SSRC string is parsed as a long and cast to int, so large values wrap: 3000000000
     * becomes -1294967296. A null or non-numeric SSRC is logged and nothing is set.
     */
    @Override
    public void setFloatOption(final String id, final float gain) {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                PeerChannel channel = getChannel(id);
                if (channel == null) {
                    return;
                }
                String audioMainSsrc = channel.getAudioMainSsrc();
                try {
                    int ssrc = (int) Long.parseLong(audioMainSsrc);
                    getAudioDeviceControl().setStreamVolumeGain(ssrc, gain);
                } catch (Exception e) {
                    OwtLog.e("OWT", "fail to setStreamVolumeGain, " + e.getMessage());
                }
            }
        });
    }

    /**
     * With isFixDuplicate on, a participant id the room already has is skipped entirely. Otherwise
     * it is added to the room, registered for network status, tracked, mapped in participantPids
     * and announced. Without a room, the bookkeeping still runs.
     */
    private void addParticipantInternal(JSONObject content) {
        try {
            threadExecutor.checkValidWorkThread();

            RemoteParticipantImpl participant = new RemoteParticipantImpl(content);
            boolean contains = currentRoom != null
                    && currentRoom.isFixDuplicate()
                    && currentRoom.hasParticipant(participant.id);
            if (contains) {
                OwtLog.w("doAddParticipant", "doAddParticipant already contain:" + participant.getId());
                return;
            }

            if (currentRoom != null) {
                currentRoom.addParticipant(participant);
            }

            networkStatusReporter.register(participant);

            statsMonitor.track(new ParticipantJoinEvent(participant));
            participantPids.put(participant.getId(), participant.getLabel());

            for (OwtClientInterface.ConferenceListener observer : observers) {
                observer.onStatsUpdate(participant);
            }
        } catch (JSONException e) {
            CheckCondition.DCHECK(e);
        }
    }

    /**
     * Without isFixDuplicate, the list is scanned and the first match removed; otherwise the
     * room's own removal is used. Reporter, tracking and pid map are cleaned up even when no
     * participant matched.
     */
    private void removeParticipantInternal(String pid) {
        ConferenceInfo room = this.currentRoom;
        if (room != null) {
            if (!room.isFixDuplicate()) {
                for (RemoteParticipantImpl participant : this.currentRoom.participants) {
                    if (participant.getId().equals(pid)) {
                        this.currentRoom.participants.remove(participant);
                        participant.notifyObservers();
                        break;
                    }
                }
            } else {
                RemoteParticipantImpl removed = this.currentRoom.removeParticipant(pid);
                if (removed != null) {
                    removed.notifyObservers();
                }
            }
        }
        networkStatusReporter.unregister(pid);
        statsMonitor.track(new ParticipantLeaveEvent(pid));
        participantPids.remove(pid);
    }

    /**
     * A duplicate id is skipped only with isFixDuplicate on. With SFU audio on, the stream's RTX
     * SSRC map goes to every forward channel as {streamId: map}. Listeners hear of the stream only
     * when shouldNotifyStream allows it.
     */
    protected void addStreamInternal(JSONObject data) {
        try {
            threadExecutor.checkValidWorkThread();
            JsonRemoteStream stream = new JsonRemoteStream(data);
            boolean contains = currentRoom != null
                    && currentRoom.isFixDuplicate()
                    && currentRoom.hasStream(stream.id());
            if (contains) {
                OwtLog.w("doAddStream", "doAddStream already contain:" + stream.id());
                return;
            }
            String connectionId = participantPids.get(stream.origin());
            if (connectionId != null) {
                stream.setConnectionId(connectionId);
            }
            if (isSfuAudioEnabled()) {
                Map<Long, Long> rtxSsrcMap = stream.getRtxSsrcMap();
                if (rtxSsrcMap != null && rtxSsrcMap.size() > 0) {
                    Map<String, Map<Long, Long>> ssrcGroups = new HashMap<>();
                    ssrcGroups.put(stream.id(), rtxSsrcMap);
                    for (PeerChannel channel : forwardChannels) {
                        channel.addSsrcGroups(ssrcGroups);
                    }
                }
            }

            if (currentRoom != null) {
                currentRoom.addStream(stream);
            }
            statsMonitor.track(new StreamAddedEvent(stream));
            if (shouldNotifyStream(stream)) {
                for (OwtClientInterface.ConferenceListener observer : observers) {
                    observer.onStreamAdded(stream);
                }
            }
        } catch (JSONException e) {
            CheckCondition.DCHECK(false);
        }
    }

    /**
     * Dispatches on "field". "video.layout" and "activeInput" update mixed stream inputs.
     * "audio.status" and "video.status" update mute state on channels and streams,
     * "audio.networkHealth" updates receiving state, and "." replaces stream info. Unknown fields
     * are ignored.
     */
    protected void updateStreamInternal(String streamId, JSONObject message) {
        try {
            threadExecutor.checkValidWorkThread();
            String field = message.getString("field");
            switch (field) {
                case "video.layout":
                    for (JsonRemoteStream stream : currentRoom.streams) {
                        if (stream.id().equals(streamId)) {
                            JSONArray jsonArray = message.optJSONArray("value");
                            // Only mixed streams take layout inputs, and a version is applied only
                            // when "ver" is present.
                            if (jsonArray != null && stream instanceof MixedStream) {
                                ((MixedStream) stream).setActiveInputs(jsonArray);
                                if (message.has("ver")) {
                                    stream.setVersion(message.optLong("ver"));
                                }
                            }
                        }
                    }
                    break;
                case "activeInput":
                    if (currentRoom == null || currentRoom.streams == null) {
                        break;
                    }
                    for (JsonRemoteStream stream : currentRoom.streams) {
                        if (stream == null || stream.id() == null || !stream.id().equals(streamId)) {
                            continue;
                        }
                        // Example: value "s2" with extra_value ["s3", ""] gives active inputs
                        // ["s2", "s3"]; empty extras are skipped.
                        String value = message.optString("value");
                        JSONArray extraValues = message.optJSONArray("extra_value");
                        ArrayList<String> actives = new ArrayList<>();
                        if (value == null) {
                            return;
                        }
                        actives.add(value);
                        OwtLog.i(LOG_TAG, "doUpdateStream activeInput:" + streamId + ", value:" + value);
                        for (JsonRemoteStream input : currentRoom.getStreams()) {
                            if (input.id().equals(value)) {
                                OwtLog.i(LOG_TAG, "doUpdateStream activeInput find stream:" + value);
                                PeerChannel vadChannel = null;
                                // The first channel whose stream id contains "vad_logic" gets a
                                // mute event; the flag is true when the input stream is not
                                // Active.
                                for (PeerChannel channel : channels.values()) {
                                    if (channel.stream != null && channel.stream.id().contains("vad_logic")) {
                                        vadChannel = channel;
                                        break;
                                    }
                                }
                                if (vadChannel != null) {
                                    String ssrc = vadChannel.getVideoMainSsrc();
                                    boolean active = input.getSourceStatus() == RemoteStream.StreamStatus.Active;
                                    OwtLog.i(LOG_TAG, "doUpdateStream activeInput vad stream" + vadChannel.stream.id()
                                            + ", ssrc:" + ssrc + ", active:" + active);
                                    statsMonitor.track(new OnStreamMuteOrUnmuteEvent(vadChannel.stream.id(),
                                            ssrc,
                                            MediaConstraints.TrackKind.VIDEO,
                                            !active));
                                }
                                break;
                            }
                        }
                        if (extraValues != null) {
                            for (int i = 0; i < extraValues.length(); i++) {
                                String extra = extraValues.optString(i);
                                if (extra != null && !extra.isEmpty()) {
                                    actives.add(extra);
                                }
                            }
                        }
                        ((MixedStream) stream).setActiveInputs(actives);
                    }
                    break;
                case "audio.status":
                case "video.status": {
                    MediaConstraints.TrackKind trackKind;
                    if (field.equals("audio.status")) {
                        trackKind = MediaConstraints.TrackKind.AUDIO;
                    } else {
                        trackKind = MediaConstraints.TrackKind.VIDEO;
                    }
                    // Any value other than "active" counts as inactive.
                    boolean active = message.getString("value").equals("active");
                    for (PeerChannel channel : channels.values()) {
                        // A channel matches by its stream id or by its key. A publish channel's
                        // controller takes precedence over a subscribe host.
                        if ((channel.stream != null && channel.stream.id().equals(streamId))
                                || channel.key.equals(streamId)) {
                            if (channel.sessionController != null) {
                                channel.sessionController.updateTrackStatus(trackKind, active);
                            } else if (channel.host != null) {
                                channel.host.updateTrackStatus(trackKind, active);
                            }
                            String ssrc;
                            if (field.equals("audio.status")) {
                                ssrc = channel.getAudioMainSsrc();
                            } else {
                                ssrc = channel.getVideoMainSsrc();
                            }
                            OwtLog.i(LOG_TAG, "doUpdateStream video/audio status:" + streamId + ", ssrc:" + ssrc + ", active:" + active + ", " + trackKind);
                            statsMonitor.track(new OnStreamMuteOrUnmuteEvent(streamId,
                                    ssrc,
                                    trackKind,
                                    !active));

                            if (message.has("ver")) {
                                long streamVer = message.getLong("ver");
                                for (JsonRemoteStream stream : this.currentRoom.getStreams()) {
                                    if (stream.id().equals(streamId)) {
                                        stream.setVersion(streamVer);
                                    }
                                }
                            }
                        }
                    }
                    // The room's stream record is updated and its observers told, whether or not a
                    // channel matched.
                    for (JsonRemoteStream stream : this.currentRoom.getStreams()) {
                        if (stream.id().equals(streamId)) {
                            stream.updateTrackStatus(trackKind, active);
                            stream.notifyTrackStatus(trackKind, active);
                        }
                    }
                    break;
                }
                case "audio.networkHealth": {
                    if (currentRoom != null) {
                        JsonRemoteStream jsonRemoteStream = null;
                        for (JsonRemoteStream stream : currentRoom.streams) {
                            if (stream.id().equals(streamId)) {
                                jsonRemoteStream = stream;
                                break;
                            }
                        }
                        // A null stream or value is handled inside applyReceivingState.
                        applyReceivingState(jsonRemoteStream, message.optJSONObject("value"));
                    }
                    break;
                }
                case ".": {
                    if (currentRoom != null) {
                        for (JsonRemoteStream stream : currentRoom.streams) {
                            if (stream.id().equals(streamId)) {
                                JSONObject value = message.getJSONObject("value");
                                // After the info update, forward health is applied only when the
                                // value's type is "forward".
                                stream.updateStreamInfo(value, shouldNotifyStream(stream));
                                applyForwardHealth(value, stream);
                                break;
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (JSONException e) {
            CheckCondition.DCHECK(e);
        }
    }

    /**
     * With SFU audio on, the room's RTX SSRC map of the stream named by "id" goes to every forward
     * channel, as addStreamInternal does for a new stream. The one-PC client first gives it to its
     * shared downlink.
     */
    public void applyStreamSsrcMap(JSONObject streamInfo) throws JSONException {
        if (!isSfuAudioEnabled() || currentRoom == null) {
            return;
        }
        String id = streamInfo.getString("id");
        Map<Long, Long> rtxSsrcMap = currentRoom.getSsrcGroups().get(id);
        if (rtxSsrcMap != null && rtxSsrcMap.size() > 0) {
            Map<String, Map<Long, Long>> ssrcGroups = new HashMap<>();
            ssrcGroups.put(id, rtxSsrcMap);
            for (PeerChannel channel : forwardChannels) {
                channel.addSsrcGroups(ssrcGroups);
            }
        }
    }

    /**
     * A failed reoffer and a closed peer connection concern the one-PC client's shared
     * connections only; with one connection per stream, handleFailoverAction renegotiates each
     * channel itself and nothing is left to do here.
     */
    public void onReofferFailed(JSONObject msg) {
    }

    public void onPeerConnectionClosed(JSONObject msg) {
    }

    /**
     * Needs a "receiving" key. A missing loseRate is passed on as -1, and the status goes to the
     * reporter before the stream's own state is updated.
     */
    protected void applyReceivingState(JsonRemoteStream jsonRemoteStream, JSONObject value) {
        if (jsonRemoteStream == null || value == null || !value.has("receiving")) {
            return;
        }
        boolean receiving = value.optBoolean("receiving");
        boolean cutoff = value.optBoolean("cutoff");
        long timestamp = value.optLong("timestamp");
        int lossRate = value.has("loseRate") ? value.optInt("loseRate") : -1;
        networkStatusReporter.reportNetworkStatus(jsonRemoteStream.origin(), receiving, cutoff, timestamp, lossRate);
        jsonRemoteStream.updateReceivingState(receiving, cutoff, timestamp);
    }

    /**
     * Needs type "forward" plus info.owner, media and media.audio; getString and getJSONObject
     * throw when a key is missing, and that throw is caught. The audio networkHealth block then
     * goes through applyReceivingState.
     */
    protected void applyForwardHealth(JSONObject value, JsonRemoteStream jsonRemoteStream) {
        if (value == null || jsonRemoteStream == null) {
            return;
        }
        threadExecutor.checkValidWorkThread();
        try {
            if (!"forward".equals(value.getString("type"))) {
                return;
            }

            JSONObject info = value.getJSONObject("info");
            if (info == null) {
                return;
            }
            info.getString("owner");

            JSONObject media = value.getJSONObject("media");
            if (media == null) {
                return;
            }
            JSONObject audio = media.getJSONObject("audio");
            if (audio == null) {
                return;
            }
            applyReceivingState(jsonRemoteStream, audio.optJSONObject("networkHealth"));
        } catch (JSONException e) {
            CheckCondition.DCHECK(e);
        }
    }

    /**
     * Removes the stream from the room through the same two paths as participants, tells the
     * stream it ended, and remembers whether it carried a codec. With SFU audio on and a codec
     * present, the "<id>-audio" stats channel gets a stopped event. The ended event is tracked
     * even without a room.
     */
    private void removeStreamInternal(String streamId) {
        ConferenceInfo room = this.currentRoom;
        if (room != null) {
            boolean codecPresent = false;
            if (!room.isFixDuplicate()) {
                for (JsonRemoteStream stream : this.currentRoom.streams) {
                    if (stream.id().equals(streamId)) {
                        codecPresent = stream.isCodecPresent();
                        this.currentRoom.streams.remove(stream);
                        stream.notifyEnded();
                        break;
                    }
                }
            } else {
                JsonRemoteStream removed = this.currentRoom.removeStream(streamId);
                if (removed != null) {
                    codecPresent = removed.isCodecPresent();
                    removed.notifyEnded();
                }
            }
            if (isSfuAudioEnabled() && codecPresent) {
                OwtLog.w("OWT", "Deregister sfu audio channelstatistics for unsubscribed stream.");
                Long startTime = operationStartTimes.get(streamId);
                final long elapsedMs = startTime == null ? -1L : System.currentTimeMillis() - startTime;
                statsMonitor.getChannelEventTracker(getAudioChannelId(streamId))
                        .ifPresent(tracker -> tracker.track(new OnChannelStoppedEvent(elapsedMs)));
            }
        }
        statsMonitor.track(new StreamEndedEvent(streamId));
    }

    /**
     * Sends a signaling message and waits up to 2 seconds for its ack.
     *
     * @return the data of the ack
     */
    private JSONObject sendSignalingSync(String type, JSONObject msg) throws Exception {
        // The first ack argument is the status, and the second, or "{}" when absent, is parsed as
        // the returned JSON. A "checkQpsPermissionFailed" reason stops the consistency protector
        // before the exception is thrown.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final AtomicReference<Object[]> result = new AtomicReference<>();
        sendSignaling(type, msg, args -> {
            result.set(args);
            countDownLatch.countDown();
        });

        if (!countDownLatch.await(2L, TimeUnit.SECONDS)) {
            throw new TimeoutException("wait message:" + type + " ack more then 2 seconds");
        }
        String status = getStringArg(0, result.get());
        String reason = result.get().length > 1 ? getStringArg(1, result.get()) : "{}";
        if (!"ok".equals(status)) {
            if ("checkQpsPermissionFailed".equals(reason)) {
                TaskRunner protector = consistencyProtector;
                if (protector != null) {
                    protector.stop();
                }
            }
            throw new Exception("send message:" + type + " failed, status:" + status + ", reason:" + reason);
        }
        Log.d("OWT", "syncSendSignalMessage success, req:{type:" + type + ", msg:" + msg + "} -> rsp:{status:" + status + ", data:" + reason + "}");

        return new JSONObject(reason);
    }

    /**
     * Sends a signaling message; the callback fails if no ack arrives within 2 seconds.
     */
    private void sendSignalingAsync(final String type, final JSONObject msg, final ActionCallback<JSONObject> callback) {
        // Does nothing when not connected, and then the callback is never called. The 2 s timer
        // and the ack race on isResolved, so the callback runs exactly once. Failure handling
        // matches sendSignalingSync, and an ok ack whose data is not JSON fails with "invalid json
        // data".
        if (!isConnected()) {
            return;
        }
        final AtomicBoolean isResolved = new AtomicBoolean(false);
        ThreadHelper.getScheduler().schedule(new Runnable() {
            @Override
            public void run() {
                if (isResolved.compareAndSet(false, true)) {
                    ActionCallbackUtil.onFail(callback, new OwtError("wait message:" + type + " ack more then 2 seconds"));
                }
            }
        }, 2L, TimeUnit.SECONDS);

        sendSignaling(type, msg, args -> {
            if (!isResolved.compareAndSet(false, true)) {
                return;
            }
            String status = getStringArg(0, args);
            String reason = args.length > 1 ? getStringArg(1, args) : "{}";
            if (!"ok".equals(status)) {
                if ("checkQpsPermissionFailed".equals(reason)) {
                    TaskRunner protector = consistencyProtector;
                    if (protector != null) {
                        protector.stop();
                    }
                }
                ActionCallbackUtil.onFail(callback, new OwtError("send message:" + type + " failed, status:" + status + ", reason:" + reason));
                return;
            }
            Log.d("OWT", "asyncSendSignalMessage success, req:{type:" + type + ", msg:" + msg + "} -> rsp:{status:" + status + ", data:" + reason + "}");
            try {
                ActionCallbackUtil.onSuccess(callback, new JSONObject(reason));
            } catch (JSONException e) {
                e.printStackTrace();
                ActionCallbackUtil.onFail(callback, new OwtError("invalid json data"));
            }
        });
    }

    /**
     * Drains the monitor's logs and writes all of them as "McsStats:" lines to the file sink. Only
     * items whose report has log entries go into the list for statsObserver. An empty batch
     * returns before anything is written.
     */
    private void consumeTrackingLogs() {
        List<LogItem> items = statsMonitor.getLogs();
        if (items.size() == 0) {
            return;
        }

        long timeMs = SystemClock.elapsedRealtime();
        StringBuilder sb = new StringBuilder(items.size() * 1024);
        SdkStatsList statsList = new SdkStatsList();
        boolean hasLogItem = false;

        for (LogItem trackingEvent : items) {
            String eventJsonText = trackingEvent.toJsonString();
            sb.append("\nMcsStats:");
            sb.append(eventJsonText);

            SdkStats stats = new SdkStats();
            trackingEvent.buildReport(stats, this.statsLevel);
            if (stats.getLogs().size() <= 0) {
                continue;
            }
            stats.setCatgory("McsStats");
            stats.setBiz("McsSdk");
            stats.setFormate("JSON");
            statsList.addStats(stats);
            hasLogItem = true;
        }
        OwtClientInterface.StatsCallback observer = statsObserver;
        if (observer != null && hasLogItem) {
            observer.onStats(statsList);
        }
        String trackEvent = sb.toString();
        CallSessionFileRotatingLogSink.eventTrack(trackEvent);
        OwtLog.i(LOG_TAG,
                "ConsumeTracking s:" + (trackEvent.length() / 512) + "K i:" + items.size()
                        + " t:" + (SystemClock.elapsedRealtime() - timeMs));
    }

    /**
     * The event is tracked before the monitor stops, so it is part of the last drain. The final
     * drain is submitted before shutdown, and the wait lasts up to 2 s. Both executors are shut
     * down for good, so a later join schedules nothing new because statsScheduled stays true.
     */
    private void trackAndShutdownEvent(BaseTrackingEvent event) {
        if (event != null) {
            statsMonitor.track(event);
        }
        statsMonitor.stop();

        try {
            if (!logConsumerExecutor.isShutdown()) {
                logConsumerExecutor.submit(() -> consumeTrackingLogs());
                logConsumerExecutor.shutdown();
                logConsumerExecutor.awaitTermination(2L, TimeUnit.SECONDS);
            }
            if (!statsExecutor.isShutdown()) {
                statsExecutor.shutdown();
            }
        } catch (Throwable e) {
            OwtLog.e("OWT", "fail to shutdown event tracking log consumer, " + e.getMessage());
        }
    }

    /**
     * Fire-and-forget: the ack is only logged.
     */
    @Override
    public void sendEndToEndDelayMsg(String type, JSONObject message) {
        sendSignaling(type, message, args -> {
            if (getStringArg(0, args).equals("ok")) {
                Logging.d("EndToEndDelayStats", "Send end to end delay message success.");
            } else {
                Logging.d("EndToEndDelayStats", "Send end to end delay message failed, err: "
                        + (args.length > 1 ? getStringArg(1, args) : "{}"));
            }
        });
    }

    public OwtThreadExecutor getThreadExecutor() {
        return threadExecutor;
    }

    /**
     * Returns "" while there is no signaling channel.
     */
    @Override
    public String getSessionId() {
        BaseSignalingClient channel = this.signalingChannel;
        if (channel != null) {
            return channel.getHost();
        }
        return "";
    }

    @Override
    public OwtSessionConfig getSessionConfig() {
        return sessionConfig;
    }

    /**
     * Reports whether transaction signaling is configured, not whether a room is connected.
     */
    @Override
    public boolean isSessionActive() {
        return mcsConfigHelper.getSignalConfig().isSupportTransaction();
    }

    @Override
    public IFileRotatingLogSink createLogSink(String directory, int logFileCount, Logging.Severity severity) {
        return new FileRotatingLogSinkWrap(new CallSessionFileRotatingLogSink(directory, logFileCount, severity));
    }

    @Override
    public void setWindowContext(WindowRotationContextHelper.WindowContext context) {
        WindowRotationContextHelper.setWindowContext(context);
    }

    /**
     * False while there is no room, so requests built before connect never ask for selective
     * audio.
     */
    protected boolean isSfuAudioEnabled() {
        ConferenceInfo room = this.currentRoom;
        return room != null && room.isAudioSelectiveEnabled();
    }

    protected boolean isSfuVideoEnabled() {
        ConferenceInfo room = this.currentRoom;
        return room != null && room.isSimulcastEnabled();
    }

    /**
     * Does nothing when no stream in the room owns the SSRC. Otherwise it opens a stats channel
     * "<streamId>-audio" and sets an SFU listener that registers the receive and NetEQ stats
     * modules under the SSRC.
     */
    private void startSfuAudioChannel(final long ssrc) {
        JsonRemoteStream stream = findStreamBySsrc(ssrc);
        if (stream == null) {
            return;
        }
        final String channelId = getAudioChannelId(stream.id());
        OwtLog.i("OWT", "Register sfu audio channelstatistics and webrtcstatsmodule, channel id is "
                + channelId + ", ssrc is " + ssrc);

        statsMonitor.track(new PeerConnectionEvent("",
                channelId,
                stream.id(),
                stream.getConnectionId(),
                stream.origin(),
                "audio:true/",
                this.trackerExecutor,
                this.sessionLock));
        statsMonitor.post(() -> {
            EventTrackerFactory<ChannelEventTracker> tracker = statsMonitor.getChannelEventTracker(channelId);
            tracker.ifPresent(eventTracker -> eventTracker.registerWebRtcStatsModule("audio_recv_stream", String.valueOf(ssrc)));
            tracker.ifPresent(eventTracker -> eventTracker.registerWebRtcStatsModule("audio_neteq", String.valueOf(ssrc)));
        });
    }

    /**
     * Emits a stopped event for the "<streamId>-audio" stats channel of the stream owning the
     * SSRC, with elapsed time since its start or -1 when none was recorded.
     */
    private void stopSfuAudioChannel(long ssrc) {
        JsonRemoteStream stream = findStreamBySsrc(ssrc);
        if (stream == null) {
            return;
        }
        String channelId = getAudioChannelId(stream.id());
        OwtLog.w("OWT", "Deregister sfu audio channelstatistics for unsubscribed stream, channel id is "
                + channelId + ", ssrc is " + ssrc);
        Long startTime = operationStartTimes.get(stream.id());
        final long elapsedMs = startTime == null ? -1L : System.currentTimeMillis() - startTime;
        statsMonitor.getChannelEventTracker(channelId)
                .ifPresent(tracker -> tracker.track(new OnChannelStoppedEvent(elapsedMs)));
    }

    /**
     * Reads "ssrc" from the event's JSON attributes. A missing event or attribute, or invalid
     * JSON, gives 0.
     */
    private long parseSsrc(McsEvent event) {
        long ssrc = 0L;
        if (event != null && event.getAttr() != null) {
            try {
                ssrc = new JSONObject(event.getAttr()).optLong("ssrc");
            } catch (JSONException ignored) {
            }
        }
        return ssrc;
    }

    /**
     * Example: stream "s1" gets stats channel id "s1-audio".
     */
    private String getAudioChannelId(String streamId) {
        return streamId + "-audio";
    }

    private JsonRemoteStream findStreamBySsrc(long ssrc) {
        ConferenceInfo room = this.currentRoom;
        return room != null ? room.getStreamBySsrc(ssrc) : null;
    }

    /**
     * Streams not described as "forward" are always shown. A forward stream is shown only if it is
     * a screencast, has a format, or has a codec while enablePersonalityAudio is on.
     */
    protected boolean shouldNotifyStream(JsonRemoteStream stream) {
        return !"forward".equals(stream.getDescription())
                || stream.getVideoContentType() == RemoteStream.VideoContentType.Screencast
                || stream.isFormatPresent()
                || (stream.isCodecPresent() && enablePersonalityAudio);
    }

    /**
     * Hook run in joinInternal after sdkConfig is parsed and before the signaling channel is
     * built; empty here.
     */
    protected void onRoomConfigReady() {
    }

    @Override
    public void onStreamError(JSONObject message) {
    }

    /**
     * Always false here; the value is used for simulcast encoder verification and recorded in the
     * JoinEvent.
     */
    @Override
    public boolean isSupportFailover() {
        return false;
    }

    @Override
    public void onDataChannelMessage(String id, String message) {
    }

    @Override
    public void onRenegotiationRequest(String connectionId) {
    }

    /**
     * Periodic task that logs a channel's WebRTC stats, skipping certificate and codec entries. It
     * cancels its own future once the room is connecting or disconnected, or once the channel id
     * leaves the channel map. setFuture must be called for those cancels to take effect.
     */
    class StatsRoutine implements Runnable {
        private Future future = null;
        private String id;

        public StatsRoutine(String id) {
            this.id = id;
        }

        public void setFuture(Future f) {
            future = f;
        }

        @Override
        public void run() {
            try {
                Logging.d("OWT", "id(" + id + " getstatsroutine is running");
                if (roomState == OwtClientInterface.RoomStates.CONNECTING
                        || roomState == OwtClientInterface.RoomStates.DISCONNECTED) {
                    if (future != null) {
                        future.cancel(true);
                    }
                    Logging.d("OWT", "id(" + id + ") room state is not connected");
                    return;
                }
                PeerConnectionChannel cur = channels.get(id);
                if (cur == null) {
                    if (future != null) {
                        future.cancel(true);
                    }
                    Logging.d("OWT", "id(" + id + ") getstatsroutine will be cancel");
                    return;
                }
                getConnectionStats(id, new ActionCallback<RTCStatsReport>() {
                    @Override
                    public void onSuccess(final RTCStatsReport result) {
                        Map<String, RTCStats> statsMap = result.getStatsMap();
                        for (String key : statsMap.keySet()) {
                            RTCStats rtcStats = statsMap.get(key);
                            String type = rtcStats.getType();
                            if (!"certificate".equals(type) && !"codec".equals(type)) {
                                Logging.d("OWT", rtcStats.toString());
                            }
                        }
                    }

                    @Override
                    public void onFailure(final OwtError error) {
                        Logging.w("OWT", error.toString());
                    }
                });
            } catch (Exception e) {
                Logging.e("OWT", e.toString());
            }
        }
    }
}
