/*
 * Runs one peer-to-peer audio call, or a media-cast session when the scene is "2", on top of a
 * P2PClient and the session framework it extends. The caller path is createConf, then
 * fetchConfInfo, then startMakeCall. The callee path is the incoming-call callback, then
 * requestMemberList. Both paths first load access info once through requestAccessInfo, and they
 * meet in onConnectionReady and onMediaReady, which move the state to Running and start audio.
 * Every end path funnels through hangup or the remote-hangup callback into clearMembers, which
 * tears down resources once on the main thread and ends in the Ended state. Most work is re-posted
 * to the main thread and guarded by an Ended-state check, so repeated or late callbacks become
 * no-ops.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.EngineType;
import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.AudioType;
import com.alibaba.android.mozisdk.conf.ConfCommand;
import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.ConfPreset;
import com.alibaba.android.mozisdk.conf.ConfStream;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfRender;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.NetworkQuality;
import com.alibaba.android.mozisdk.conf.NetworkType;
import com.alibaba.android.mozisdk.conf.UserAgent;
import com.alibaba.android.mozisdk.conf.config.ClientConfig;
import com.alibaba.android.mozisdk.conf.service.PublishService;
import com.alibaba.android.mozisdk.mozi.client.CellularStrategy;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfInfoConfigModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUserStatusChangeResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.p2p.MoziReportPeerInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.p2p.MoziReportPeerInfoResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.p2p.MoziSendByeSignalingModel;
import com.alibaba.android.mozisdk.mozi.idl.models.p2p.MoziSendSignalingResultModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziP2PAppService;
import com.alibaba.android.mozisdk.mozi.session.p2p.MediaCastOptions;
import com.alibaba.android.mozisdk.request.CreateConfRequest;
import com.alibaba.android.mozisdk.request.JoinConfRequest;
import com.alibaba.android.mozisdk.statistic.Event;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.selrovel.idl.client.ServiceFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.webrtc.mozi.CallSessionFileRotatingLogSink;
import org.webrtc.mozi.Logging;
import org.webrtc.mozi.McsEvent;
import org.webrtc.mozi.p2p.Callback;
import org.webrtc.mozi.p2p.P2pSignaling;
import org.webrtc.mozi.p2p.P2pSignalingTransport;
import org.webrtc.mozi.p2p.Peer;

import owt.base.AudioDeviceCtl;
import owt.base.AudioProcessingCtl;
import owt.base.LocalStream;
import owt.base.McsCode;
import owt.base.MediaConstraints;
import owt.base.NetworkEnv;
import owt.base.OWT;
import owt.base.OWTContext;
import owt.base.OwtSessionConfig;
import owt.base.PublishOptions;
import owt.base.api.IAudioDeviceCtl;
import owt.base.api.IAudioProcessCtl;
import owt.base.utils.SdkStatsList;
import owt.p2p.P2PClient;

/**
 * Implements the conference session contract for a two-party call and also acts as the member
 * listener and the P2PClient callback target. Only a subset of the session interface has bodies;
 * the others are empty or return null.
 */
public class P2pSession extends BaseConfSession implements IConfSession.MemberListener, P2PClient.P2PClientObserver {

    private static final String LOG_TAG = "P2pSession";
    /**
     * Maximum size in bytes handed to the rotating log sink: 20 * 1024 * 1024, which is 20 MiB.
     */
    private static final int LOG_MAX_FILE_BYTES = 20 * 1024 * 1024;

    private final Context context;
    private final ConfInfo confInfo;
    /**
     * Layout built from the conf type, scene and session config; it supplies the auto-switch flag
     * and the media-parallel flag used below.
     */
    private final ConfLayout sessionParams;
    /**
     * Audio route acquired in the constructor and released only in the teardown inside
     * clearMembers.
     */
    private final AudioDeviceManager.AudioDeviceHandle audioRoute;
    private final ConfStateTracker stateReporter;
    private final ConfSessionMembers memberManager;
    /**
     * Signaling transport owned by this session; forwardSignaling always feeds this one, even when
     * the constructor was given an external transport for the client.
     */
    private final LwpP2pSignalingTransport signalingTransport;
    private final P2PClient p2pClient;
    private final P2pServiceRegistry serviceLocator;
    /**
     * Holds the RPC service; requestAccessInfo only works while this is a MoziConfRpcServiceImpl,
     * and setMediaListener can replace it.
     */
    private CloudCallApi rpcService;
    /**
     * First non-null request passed to startConference; later requests are ignored. Its media-cast
     * options decide whether the local stream carries video.
     */
    private CreateConfRequest createRequest;
    private NetworkType networkType = NetworkType.Unknown;
    private NetworkQuality networkQuality = NetworkQuality.Unknown;
    private NetworkEnv networkEnv = NetworkEnv.Unknown;
    /**
     * Set once the outgoing call request succeeds; while it stays false on a Call, hangup may also
     * send a bye signaling.
     */
    private boolean callSucceeded = false;
    /**
     * Most recent end code. hangup and the remote-hangup callback write it; toSignalingCode
     * (through getOnlineMemberCount), updateRole and the teardown all read it.
     */
    private int localEndCode;
    private CellularStrategy cellularStrategy = CellularStrategy.DisabledInWifi;
    private final AudioDeviceCtl audioDeviceCtl;
    private final AudioProcessingCtl audioProcessingCtl;
    /**
     * Fixed at construction from a gray feature; when true, applyAudioProcessing drives
     * pluginPipeline instead of audioProcessingCtl.
     */
    private final boolean usesPluginPipeline;
    private MeetingControls pluginPipeline;

    /**
     * Absolute path of the per-session log directory. It stays null if no directory could be
     * created, and getToken returns it.
     */
    private String logFilePath;
    private CallSessionFileRotatingLogSink logSink;
    /**
     * Accept callback parked while a pre-connect accept waits for media; onMediaReady completes
     * it, and the teardown fails it.
     */
    private Callback3 pendingAccept;
    /**
     * Set once onConnectionReady passes its state guard, so a later pre-connect accept can go
     * straight to onMediaReady.
     */
    private boolean connectionReady = false;

    private RemoteStreamHolder remoteStream = null;

    private MediaCaster cameraCapturer;
    private UserStatusUpdater userStatusSender;

    private final AudioDeviceState statsCollector2;
    private LocalStream localStream;
    private MediaAliveDetector reconnector;
    private final BadNetworkHangupWorker eventRecorder;
    private final AudioEnergyController mcsEventHandler;

    private final P2pStreamVolumeMonitor eventStats;
    /**
     * Copy-on-write list, so listeners may be added or removed while a notification loop iterates
     * it.
     */
    private List<P2pSession.P2pSessionListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Access info applied through applyAccessInfo; null until the first successful load unless the
     * constructor received one.
     */
    private EmptyMarker accessInfo;
    /**
     * True while an access-info request is in flight, so concurrent callers share a single
     * request.
     */
    private boolean accessInfoLoading;
    /**
     * Callbacks waiting on the access-info request; each one is completed on the main thread when
     * the request finishes.
     */
    private List<Callback3> pendingAccessCallbacks = new ArrayList<>();

    /**
     * Receives the local stream once ensureLocalStream creates it and the remote stream once the
     * client reports it.
     */
    public interface P2pSessionListener {
        void onRemoteStreamReady(String callId, RemoteStreamHolder streamHolder);
        void onLocalStreamReady(LocalStream localStream);
    }

    /**
     * Builds every collaborator in dependency order: layout, audio route, members, log sink and
     * logger, signaling, client, access info, services, audio controls, then the detectors. The
     * transport argument replaces the session's own transport in the client only when it is
     * non-null.
     */
    @Deprecated
    public P2pSession(Context context, SessionConfig config, ConfInfo confInfo, EmptyMarker accessInfo, P2pSignalingTransport transport) {
        super(config);

        DDLog.d(LOG_TAG, "P2pSession create ");

        this.context = context;
        this.confInfo = confInfo;

        // Example: a call-type conf with scene "2" produces a layout whose flags feed
        // enableMediaParallel and the auto-switch setting.
        sessionParams = ConfBizDelegateFactory.create(confInfo.getConfType(), confInfo.getScene(), EngineType.Mcs, getSessionConfig());

        // 获取audio device
        audioRoute = AudioDeviceManager.getInstance().acquire(confInfo.isAudioTalkOrCall() ? AudioType.Receiver : AudioType.Speaker);

        stateReporter = new ConfStateTracker(this);
        memberManager = new ConfSessionMembers();
        // The member manager needs the session bound before self lookups work, so getSelf
        // afterwards may return a member that is then marked Active.
        memberManager.attachSession(this);
        memberManager.addMemberListener(this);
        if (null != getSelf()) {
            getSelf().setAttendState(ConfMember.AttendState.Active);
        }

        McsManager.getInstance().initialise(context);

        initLogSink();
        // Routes DDLog output into the WebRTC logging under the tag "MoziLog" as "tag : msg".
        // Debug and Info map to debug, Warning to warn and Error to error, and any other level is
        // dropped. The teardown resets the logger to null.
        DDLog.setLogger(new DDLog.Logger() {

            @Override
            public void log(DDLog.Logger.LogLevel logLevel, String tag, String msg) {
                switch (logLevel) {
                    case Debug:
                    case Info:
                        Logging.d("MoziLog", StringUtils3.concat(tag," : ", msg));
                        break;
                    case Warning:
                        Logging.w("MoziLog", StringUtils3.concat(tag," : ", msg));
                        break;
                    case Error:
                        Logging.e("MoziLog", StringUtils3.concat(tag," : ", msg));
                        break;
                    default:
                        break;
                }
            }
        });

        signalingTransport = new LwpP2pSignalingTransport(this);
        OWTContext owtContext = OWT.getInstance().createOwtContext();
        // The client uses the external transport when one was given and the session's own
        // transport otherwise, and this session receives its callbacks.
        p2pClient = P2PClient.create(owtContext, McsManager.getInstance().createSessionConfig(), getLocalUserId(), P2pConverter.createLocalPeer(context),
                transport == null ? signalingTransport : transport, this);

        // The "unnecessary_relay" option is passed to the client only when the gray key is on; its
        // value is true exactly in media-cast mode.
        if(getSessionConfig().getProperty(SessionConfig.GrayKey.P2P_MEDIA_CAST_UNNECESSARY_RELAY)) {
            p2pClient.setGraySwitchKey("unnecessary_relay", isMediaCastMode());
        }

        // Runs before the services and the energy controller exist. applyAccessInfo touches
        // mcsEventHandler only when access info is non-null and the session is active.
        applyAccessInfo(accessInfo);

        serviceLocator = new P2pServiceRegistry(context, this);
        serviceLocator.onCreate(this);
        rpcService = ConfSessionFactory2.create(this);

        // With multi-instance support the audio device control comes from the client; otherwise
        // the session creates its own, and only that own control is released at teardown.
        if (OWT.getInstance().isSupportMultiInst()) {
            audioDeviceCtl = p2pClient.getAudioDeviceCtl();
        } else {
            audioDeviceCtl = AudioDeviceCtl.create(getOwtConfig(), owtContext.getPCFactoryProxy());
        }

        audioProcessingCtl = new AudioProcessingCtl(owtContext.getPCFactoryProxy());
        usesPluginPipeline = GrayFeatures.isSoftware3AConfigEnabled(this);
        if (usesPluginPipeline) {
            pluginPipeline = getComponent(MeetingControls.class);
        }

        // The energy controller hands MCS events back to the client, reads the conf title as the
        // room id, and turns its audio-device reset into setAutoGainControl.
        mcsEventHandler = new AudioEnergyController(context, audioDeviceCtl, new AudioEnergyController.AudioEnergyListener() {

            @Override
            public void onMcsEvent(McsEvent mcsEvent) {
                p2pClient.handleMcsEvent(mcsEvent);
            }

            @Override
            public String getRoomId() {
                return P2pSession.this.getConfTitle();
            }

            @Override
            public void resetAudioDevice(boolean pauseRecord) {
                P2pSession.this.setAutoGainControl(pauseRecord);
            }
        }, p2pClient.getSessionConfig());
        // The auto-switch starts from the client config's gray key; applyAccessInfo and
        // setMicrophoneMuted later replace it with the layout's value.
        mcsEventHandler.setAutoSwitch(p2pClient.getSessionConfig().getProperty(OwtSessionConfig.GrayKey.IS_PREFER_AUDIO_RECORD_OPTION_CLEAR));

        statsCollector2 = new AudioDeviceState();
        eventStats = new P2pStreamVolumeMonitor();

        // When the detector reports dead media, it asks the client to keep the call alive.
        reconnector = new MediaAliveDetector(new MediaAliveDetector.AliveCallback() {

            @Override
            public void onMediaDead() {
                p2pClient.keepCallAlive();
            }
        });
        eventRecorder = new BadNetworkHangupWorker(this);

        enableMediaParallel(sessionParams.isMediaParallel());

        // Calling this a second time does nothing once the first call created a sink; it retries
        // only when no log directory was available before.
        initLogSink();
    }

    public P2pSession(Context context, SessionConfig config, ConfInfo confInfo) {
        this(context, config, confInfo, null);
    }

    public P2pSession(Context context, SessionConfig config, ConfInfo confInfo, EmptyMarker accessInfo) {
        this(context, config, confInfo, accessInfo, null);
    }

    /**
     * After the base class updates the mute flag, muting with access info present repeats the
     * owner-id and auto-switch step from applyAccessInfo.
     */
    @Override
    public void setMicrophoneMuted(boolean microphoneMuted) {
        super.setMicrophoneMuted(microphoneMuted);

        if (microphoneMuted && null != accessInfo) {
            p2pClient.prepare(getOwnerId());
            mcsEventHandler.setAutoSwitch(sessionParams.isAutoSwitch());
        }
    }

    /**
     * Adds a listener only if it is non-null and not already present, so a listener is never
     * notified twice.
     */
    public void addLockStatusListener(P2pSession.P2pSessionListener p2pSessionListener) {
        if (null != p2pSessionListener && !listeners.contains(p2pSessionListener)) {
            listeners.add(p2pSessionListener);
        }
    }

    public void removeLockStatusListener(P2pSession.P2pSessionListener p2pSessionListener) {
        if (null != p2pSessionListener) {
            listeners.remove(p2pSessionListener);
        }
    }

    /**
     * Loads access info at most once per session and resolves callers on the main thread. If info
     * is already present, the callback gets success at once. A wrong RPC type fails at once.
     * Otherwise the callback is queued, and only the first caller starts the request, while
     * state-tracker tokens and session events mark its start and end. Queued callbacks are
     * resolved, in order, when the request finishes.
     */
    public void requestAccessInfo(final Callback3 callback3) {
        if (null != accessInfo) {
            // A null value is the success signal that every caller of this method checks for.
            ThreadUtils2.callOnMain(callback3, (Object) null);
            return;
        }

        if (!(rpcService instanceof MoziConfRpcServiceImpl)) {
            ThreadUtils2.callOnMain((Callback3<?>) callback3, CallResult.ofMessages(new String[]{"invalid rpc service to get access info"}));
            return;
        }

        if (null != callback3) {
            pendingAccessCallbacks.add(callback3);
        }

        // A second call made while a request is in flight only queues its callback and returns
        // here.
        if (accessInfoLoading) {
            return;
        }
        accessInfoLoading = true;

        stateReporter.startToken();
        SessionObserver.getInstance().onSessionCreated(this);
        ((MoziConfRpcServiceImpl) rpcService).getAccessInfoByMode(getLocalUserId(),"p2p", new Callback3<EmptyMarker>() {

            @Override
            public void onSuccess3(final EmptyMarker accessInfo3) {
                stateReporter.finishToken();
                SessionObserver.getInstance().onSessionStarted(P2pSession.this);

                accessInfoLoading = false;
                // Access info is applied before the queued callbacks run, so their success paths
                // see isPreConnect and getOwnerId already updated.
                applyAccessInfo(accessInfo3);
                List<Callback3> queued = new ArrayList<>(pendingAccessCallbacks);
                pendingAccessCallbacks.clear();
                for (Callback3 item3 : queued) {
                    ThreadUtils2.callOnMain(item3, (Object) null);
                }
            }

            @Override
            public void onFailure(final CallResult errorInfo) {
                stateReporter.failToken(errorInfo);
                SessionObserver.getInstance().onSessionResult(P2pSession.this, errorInfo);

                accessInfoLoading = false;
                // A failure whose code is 50401 also ends the session with end code 65487;
                // toSignalingCode maps that code to 65487 as well.
                if (50401 == errorInfo.getCode()) {
                    hangup(65487);
                }
                List<Callback3> queued = new ArrayList<>(pendingAccessCallbacks);
                pendingAccessCallbacks.clear();
                for(Callback3 item3 : queued) {
                    ThreadUtils2.callOnMain((Callback3<?>) item3, errorInfo);
                }
            }
        });
    }

    /**
     * Stores the access info, and while the session is active gives the client getOwnerId() and
     * resets the energy controller's auto-switch from the layout. Param-store listeners are
     * notified with the raw value, null included.
     */
    private void applyAccessInfo(final EmptyMarker accessInfo3) {
        accessInfo = accessInfo3;
        if (null != accessInfo && isActive()) {
            p2pClient.prepare(getOwnerId());
            mcsEventHandler.setAutoSwitch(sessionParams.isAutoSwitch());
        }

        getParamStore().dispatch(new ListenerList.ListenerVisitor() {

            @Override
            public void visit(ConfEventListener confEventListener) {
                confEventListener.onEvent(accessInfo3);
            }
        });
    }

    /**
     * Publishes the local stream only when the cause is Incoming, creating the stream first if
     * needed.
     */
    private void sendIncomingMedia() {
        if (getCause() == ConfCause.Incoming) {
            ensureLocalStream();
            p2pClient.prepareAccept(localStream, buildPublishOptions());
        }
    }

    /**
     * Media-cast mode is selected only by the scene string "2"; startConference copies the
     * request's biz type into the scene.
     */
    private boolean isMediaCastMode() {
        return "2".equals(confInfo.getScene());
    }

    public MediaCaster getCameraCapturer() {
        return cameraCapturer;
    }

    public LocalStream getLocalStream() {
        return localStream;
    }

    private MediaCastOptions getMediaCastOptions() {
        return createRequest == null ? null : createRequest.getMediaCastOptions();
    }

    /**
     * With media-cast options the publish options carry options.maxBitrateKbps; without them,
     * audio-only options are used.
     */
    private PublishOptions buildPublishOptions() {
        MediaCastOptions options = getMediaCastOptions();
        return options != null ? P2pConverter.createPublishOptions(options.maxBitrateKbps) : P2pConverter.createAudioPublishOptions();
    }

    /**
     * Creates the local stream once. Media-cast options add a MediaCaster built from their width,
     * height and fps as the video source; otherwise the video capturer is null and the stream
     * carries audio only. Listeners are told after creation, and later calls return early without
     * notifying again.
     */
    private void ensureLocalStream() {
        if (localStream != null) {
            return;
        }

        MediaCastOptions options = getMediaCastOptions();
        if (options != null) {
            cameraCapturer = new MediaCaster(context, p2pClient.getSessionConfig(), options.width, options.height, options.fps, audioDeviceCtl);
            localStream = p2pClient.createLocalStream(cameraCapturer.getVideoCapturer(), new MediaConstraints.AudioTrackConstraints());
        } else {
            localStream = p2pClient.createLocalStream(null, new MediaConstraints.AudioTrackConstraints());
        }

        for (P2pSession.P2pSessionListener listener : listeners) {
            if (null != listener) {
                listener.onLocalStreamReady(localStream);
            }
        }
    }

    /**
     * Creates the rotating sink at LS_INFO in a per-user directory and stops the LogManager's own
     * sink. When no directory can be created, both the sink and logFilePath stay null.
     */
    private void initLogSink() {
        if (logSink == null) {
            String userId = getLocalUserId();
            File dir = LogManager.getInstance(context).createSessionLogDir(userId, getCorpId());
            if (dir!=null) {
                logFilePath = dir.getAbsolutePath();
                logSink = new CallSessionFileRotatingLogSink(dir.getAbsolutePath(), LOG_MAX_FILE_BYTES, Logging.Severity.LS_INFO);
                LogManager.getInstance(context).stopSink();
            }
        }
    }

    /**
     * Stops the LogManager sink at once, but disposes this session's sink and packs the user's
     * logs only after 2000 ms. The pack step is skipped when the local user id is empty.
     */
    private void releaseLogSink() {
        LogManager.getInstance(context).stopSink();
        // 2s后释放logsink
        ThreadDispatcher.schedule(new Runnable() {

            @Override
            public void run() {
                if (null != logSink) {
                    logSink.dispose();
                    logSink = null;
                }

                if (!TextUtils.isEmpty(getLocalUserId())) {
                    LogManager.getInstance(context).packLogs(getLocalUserId(), getCorpId());
                }
            }
        }, 2000, TimeUnit.MILLISECONDS);
    }

    private void postToEngine(final Runnable runnable) {
        TaskRunner2.post(runnable);
    }

    public void forwardSignaling(P2pSignaling item) {
        if(null != signalingTransport) {
            signalingTransport.dispatchSignaling(item);
        }
    }

    public P2PClient getP2pClient() {
        return p2pClient;
    }

    /**
     * The local user id is the conf's access code. The incoming-call handler compares it with the
     * call id, and startMakeCall and the bye signaling send it as the call id.
     */
    @Override
    public String getLocalUserId() {
        return confInfo.getAccessCode();
    }

    @Override
    public IAudioDeviceCtl getAudioDeviceControl() {
        return audioDeviceCtl;
    }

    @Override
    public IAudioProcessCtl getAudioProcessControl() {
        return audioProcessingCtl;
    }

    @Override
    public EngineType getEngineType() {
        return EngineType.Mcs;
    }

    @Override
    public String getConfTitle() {
        return confInfo.getAccessCode();
    }

    @Override
    public ConfType getConfType() {
        return confInfo.getConfType();
    }

    /**
     * Returns the local stream's volume, or 0 before ensureLocalStream has run.
     */
    @Override
    public int getVersion() {
        return null != localStream ? localStream.getVolume() : 0;
    }

    @Override
    public String getConfCode() {
        return "";
    }

    @Override
    public String getCorpId() {
        return getLocalUserId();
    }

    @Override
    public ConfInfo getConfInfo() {
        return confInfo;
    }

    @Override
    public MoziConfInfoConfigModel getConfigModel() {
        return null;
    }

    /**
     * Returns the session log directory path, which stays null until initLogSink finds a
     * directory.
     */
    @Override
    public String getToken() {
        return logFilePath;
    }

    /**
     * Only the first non-null request is taken. Its title, biz type and ext info are copied into
     * the conf info, each callee becomes a member, and self gets role 3. Example: a request with
     * bizType "2" and two callees switches the session to media-cast mode with two extra members.
     */
    @Override
    public void startConference(final CreateConfRequest request) {
        DDLog.d(LOG_TAG, "prepare call");
        if (null != request && null == createRequest) {
            createRequest = request;

            confInfo.setMeetingNo(request.getConfTitle());
            confInfo.setScene(request.getBizType());
            confInfo.setSubject(request.getExtInfo());

            for (String item : request.getCalleeList()) {
                ConfMember confMember = new ConfMember.Builder(this).withUserId(item).build();
                memberManager.addMember(confMember);
            }
            if (null != getSelf()) {
                getSelf().setRole(3);
            }
        }
    }

    @Override
    public void handleServerEvent(ConfCreateResult result) {
        confInfo.setJoinInfo(result);
    }

    /**
     * startConference is a no-op if a request was already taken, so fetchConfInfo may run with the
     * earlier request.
     */
    @Override
    public void createConf(CreateConfRequest request, Callback3 callback3) {
        startConference(request);
        fetchConfInfo(callback3);
    }

    /**
     * Starts the outgoing call. An already connected session succeeds at once; a state other than
     * Init, or no create request, cancels. An Unknown cause becomes Call, the state moves to
     * Creating, and the call is placed once access info is loaded. On access failure the session
     * hangs up with 50413 when the error's code text is "50413", and with 10011 otherwise.
     */
    @Override
    public void fetchConfInfo(final Callback3 callback3) {
        DDLog.d(LOG_TAG, "make call");

        if (isConnected()) {
            DDLog.d(LOG_TAG, "make call isCallEach, ignore");
            ThreadUtils2.callOnMain(callback3, (Object) null);
            return;
        }

        if (!isInState(ConfState.Init)) {
            DDLog.w(LOG_TAG, "make call in illegal conf state:" + getState());
            ThreadUtils2.callOnMain((Callback3<?>) callback3, CallResult.cancel("illegal conf state " + getState()));
            return;
        }

        if (null == createRequest) {
            ThreadUtils2.callOnMain((Callback3<?>) callback3, CallResult.cancel("no create request"));
            return;
        }

        if (getCause() == ConfCause.Unknown) {
            setCause(ConfCause.Call);
        }
        switchState(ConfState.Creating);

        requestAccessInfo(new Callback3() {

            @Override
            public void onSuccess3(Object value) {
                startMakeCall(callback3);
            }

            @Override
            public void onFailure(CallResult errorInfo) {
                int code = !String.valueOf(50413).equals(errorInfo.getCodeText()) ? 10011 : 50413;
                hangup(code);
                ThreadUtils2.callOnMain((Callback3<?>) callback3, errorInfo);
            }
        });
    }

    /**
     * Re-checks Ended because the session may have been hung up while access info loaded. It makes
     * sure the local stream exists before the client sends the call request.
     */
    private void startMakeCall(final Callback3 callback3) {
        if (getState() == ConfState.Ended) {
            ThreadUtils2.callOnMain((Callback3<?>) callback3, CallResult.cancel("conf has been ended"));
            return;
        }

        DDLog.d(LOG_TAG, "make call start " + getLocalUserId());
        ensureLocalStream();
        p2pClient.makeCall(P2pConverter.toPeer(this.getLocalMember()), "audio", confInfo.getScene(), localStream, buildPublishOptions(), "", P2pConverter.toCallback(new Callback3() {

            @Override
            public void onSuccess3(Object value) {
                DDLog.d(LOG_TAG, "make call success " + P2pSession.this.getLocalUserId());
                // This flag is set even when the conf has already ended, so hangup's bye decision
                // sees that the request did succeed.
                callSucceeded = true;

                if (getState() == ConfState.Ended) {
                    ThreadUtils2.callOnMain((Callback3<?>) callback3, CallResult.ofMessages(new String[]{"conf has been ended"}));
                } else {
                    stateReporter.markSdpDone();
                    switchState(ConfState.Calling);
                    ThreadUtils2.callOnMain(callback3, (Object) null);
                }
            }

            @Override
            public void onFailure(CallResult errorInfo) {
                DDLog.d(LOG_TAG, StringUtils3.concat(new String[]{"make call failed ", P2pSession.this.getLocalUserId(), " : ", CallResult.toText(errorInfo)}));
                ThreadUtils2.callOnMain((Callback3<?>) callback3, errorInfo);
            }
        }));
    }

    /**
     * Accepts a call while the session is either connected or in Incoming, and moves it to
     * Joining. With pre-connect, the callback is parked in pendingAccept and completed by
     * onMediaReady; if the connection is already ready, onMediaReady is called at once. Without
     * pre-connect, the local stream is published with this callback. An access-info failure hangs
     * up with 10011.
     */
    @Override
    public void requestMemberList(ConfPresetHolder preset, final Callback3 callback3) {
        DDLog.d(LOG_TAG, "accept:" + getLocalUserId());

        SessionObserver.getInstance().onPresetChanged(this, preset);

        if (!isConnected() && !isInState(ConfState.Incoming)) {
            DDLog.w(LOG_TAG, "accept conf in illegal conf state:" + getState());
            ThreadUtils2.callOnMain((Callback3<?>) callback3, CallResult.cancel("illegal conf state " + getState()));
            return;
        }

        switchState(ConfState.Joining);
        requestAccessInfo(new Callback3() {

            @Override
            public void onSuccess3(Object value) {
                if (getState() == ConfState.Ended) {
                    ThreadUtils2.callOnMain((Callback3<?>) callback3, CallResult.cancel("conf has been ended"));
                    return;
                }

                if (isPreConnect()) {
                    pendingAccept = callback3;
                    if (connectionReady) {
                        onMediaReady(getLocalUserId());
                    }
                } else {
                    ensureLocalStream();
                    p2pClient.acceptCall(localStream, buildPublishOptions(), P2pConverter.toCallback(callback3));
                }
            }

            @Override
            public void onFailure(CallResult errorInfo) {
                hangup(10011);
                ThreadUtils2.callOnMain((Callback3<?>) callback3, errorInfo);
            }
        });
    }

    /**
     * Reports the reject reason, then hangs up with the code that ConfSessionUtil maps it to.
     */
    @Override
    public void reject(ErrorCode2 item) {
        DDLog.d(LOG_TAG, "reject " + getLocalUserId() + ErrorCode2.describe(item));

        SessionObserver.getInstance().onErrorCode(this, item);

        hangup(ConfSessionUtil.toErrorCode(item));
    }

    /**
     * Routes through setRetryCount, so it reports flag 0 and hangs up with code 0; toSignalingCode
     * then sends 0.
     */
    @Override
    public void startCall() {
        setRetryCount(0);
    }

    /**
     * A caller that ends before Running uses 15487, which toSignalingCode sends as 65487; every
     * other case uses 10004, sent as 65200.
     */
    @Override
    public void hangUp() {
        if (getCause() == ConfCause.Call && getState() != ConfState.Running) {
            updateRole(15487);
        } else {
            updateRole(10004);
        }
    }

    /**
     * Reports the previous localEndCode before hangup overwrites it with the new code.
     */
    @Override
    public void updateRole(int code) {
        SessionObserver.getInstance().onSessionCode(this, localEndCode);
        hangup(code);
    }

    /**
     * Reports the code as an int flag set to false and hangs up with that same code.
     */
    @Override
    public void setRetryCount(final int code) {
        SessionObserver.getInstance().onSessionIntFlag(this, code, false);
        hangup(code);
    }

    // Maps the local end code to the code sent with the hangup signaling.
    private int toSignalingCode() {
        // The switch reads localEndCode through getOnlineMemberCount. Example: 15481 gives 6548001
        // and 23 gives 65602, while any code not listed, such as 0 or 10011, gives 0.
        int signalingCode = 0;
        switch (getOnlineMemberCount()) {
            case 23:
                signalingCode = 65602;
                break;
            case 10004:
                signalingCode = 65200;
                break;
            case 70000:
                signalingCode = 70000;
                break;
            case 15480:
                signalingCode = 65480;
                break;
            case 15481:
                signalingCode = 6548001;
                break;
            case 15485:
                signalingCode = 6548601;
                break;
            case 15486:
                signalingCode = 65486;
                break;
            case 15487:
                signalingCode = 65487;
                break;
        }

        return signalingCode;
    }

    /**
     * Ends the session on the main thread; once the state is Ended, repeated calls do nothing.
     * localEndCode is stored before toSignalingCode runs because that method reads it. The hangup
     * request's result is only logged, and clearMembers runs without waiting for it. A Call whose
     * request never succeeded also sends a bye signaling when the global config enables it.
     */
    private void hangup(final int code) {
        ThreadDispatcher.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (getState() == ConfState.Ended) {
                    return;
                }

                DDLog.d(LOG_TAG, StringUtils3.concat(new String[]{"hangup ", getLocalUserId(), ", ", String.valueOf(code)}));
                localEndCode = code;
                // The third argument is true only for end code 16001, as decided by
                // isSpecialEndCode.
                p2pClient.hangup(toSignalingCode(), "", isSpecialEndCode(code), new Callback() {

                    @Override
                    public void onSuccess() {
                        DDLog.d(LOG_TAG, "hangup success");
                    }

                    @Override
                    public void onFailure(int failCode, String desc) {
                        DDLog.e(LOG_TAG, StringUtils3.concat(new String[]{"hangup failed ", String.valueOf(failCode), ",", desc}));
                    }
                });
                clearMembers();
                if (GlobalConfigManager.getInstance().getConfig().sendByeSignalingWhenMakeCallFailed && !callSucceeded
                        && getCause() == ConfCause.Call) {
                    sendByeSignaling();
                }
            }
        });
    }

    /**
     * Sends a bye through the RPC service with the local user id as the call id, and does nothing
     * if that id is empty. Its result is only logged.
     */
    private void sendByeSignaling() {
        DDLog.d(LOG_TAG, "sendByeSignaling");
        if (StringUtils3.isEmpty(getLocalUserId())) {
            return;
        }

        MoziSendByeSignalingModel model = new MoziSendByeSignalingModel();
        model.callId = getLocalUserId();
        ServiceFactory.get(MoziP2PAppService.class).sendByeSignaling(model, new RpcCallback<MoziSendSignalingResultModel>() {

            @Override
            public void onResult(MoziSendSignalingResultModel result) {
                DDLog.d(LOG_TAG, "sendByeSignaling success");
            }

            @Override
            public void onFailure(String status, String error, Throwable throwable) {
                DDLog.log(LOG_TAG, "sendByeSignaling failed ", status, ",", error);
            }
        });
    }

    /**
     * Returns the last end code rather than a count; toSignalingCode depends on this.
     */
    @Override
    public int getOnlineMemberCount() {
        return localEndCode;
    }

    /**
     * Marks allocation done in the state tracker and emits "p2p_allocate"; the conf id argument is
     * not used.
     */
    @Override
    public void onAllocated(String confId) {
        stateReporter.markPreloadDone();
        SessionObserver.getInstance().onSessionString(this, "p2p_allocate");
    }

    @Override
    public boolean isPaused() {
        return (null != getSelf() && getSelf().isMicOpen());
    }

    /**
     * Records the mic state on self, then applies it. In media-cast mode the recorded data is
     * muted at the device level; otherwise the local stream's audio track is toggled, and nothing
     * happens if the stream does not exist yet. Audio processing follows the same flag.
     */
    private void toggleMic(final boolean isOpen, ConfMember.StateCause stateCause) {
        DDLog.d(LOG_TAG, StringUtils3.concat(new String[]{"toggleMic, ", "isOpen: ", String.valueOf(isOpen), ", ", "cause: ", (null == stateCause ? null : stateCause.name())}));

        SessionObserver.getInstance().onMemberStateChanged(this, isOpen, stateCause);
        if (null != getSelf()) {
            getSelf().setMicOpen(isOpen, stateCause);
        }
        if (isMediaCastMode()) {
            audioDeviceCtl.muteRecordedData(!isOpen, true);
        } else if (null != localStream) {
            if (isOpen) {
                localStream.enableAudio();
            } else {
                localStream.disableAudio();
            }
        }

        applyAudioProcessing(isOpen);
    }

    @Override
    public void setScreenShare(boolean isOpen, MemberStateInfo stateInfo) {
        toggleMic(isOpen, stateInfo.stateCause);
    }

    /**
     * Starts or stops audio playback through the posted runnable, so the change happens after the
     * call returns.
     */
    @Override
    public void setEchoCancellation(final boolean flag) {
        DDLog.d(LOG_TAG, "enableAudioPlay " + flag);
        postToEngine(new Runnable() {

            @Override
            public void run() {
                if (null != audioDeviceCtl) {
                    if (flag) {
                        audioDeviceCtl.startPlaying();
                    } else {
                        audioDeviceCtl.stopPlaying();
                    }
                }
            }
        });
    }

    @Override
    public void updateNetworkStat(int code, long value) {
        setSampleRate(code);
    }

    /**
     * Updates self's attend state and sends subscribe levels 5 and 6; it returns false whether or
     * not self exists.
     */
    @Override
    public boolean updateAttendState(ConfMember.AttendState state, int value) {
        ConfMember self = getSelf();
        if (null == self) {
            return false;
        }

        self.setAttendState(state, value, null);
        setSubscribeLevels(new Integer[]{Integer.valueOf(5), Integer.valueOf(6)});

        return false;
    }

    @Override
    public List<ConfMember> filterMembers(Filter3<ConfMember> filter) {
        return memberManager.getMembers(filter);
    }

    @Override
    public ConfMember findMember(Filter3<ConfMember> filter) {
        return memberManager.findMember(filter);
    }

    @Override
    public ConfMember getSelf() {
        return memberManager.getSelfMember();
    }

    @Override
    public ConfMember getHost() {
        return memberManager.getHost();
    }

    @Override
    public ConfMember getPresenter() {
        return memberManager.getInviter();
    }

    @Override
    public ConfMember getLocalMember() {
        return memberManager.getRemoteMember();
    }

    @Override
    public ConfMember getMemberByName(String name) {
        return memberManager.getMember(name, null);
    }

    @Override
    public ConfMember getMemberByPhone(String phone) {
        return memberManager.getMemberBySession(phone);
    }

    @Override
    public void addMemberListener(IConfSession.MemberListener listener) {
        memberManager.addMemberListener(listener);
    }

    @Override
    public void removeMemberListener(IConfSession.MemberListener listener) {
        memberManager.removeMemberListener(listener);
    }

    /**
     * Returns the server URL when access info is a ClientInfo, and the empty string otherwise,
     * including before access info loads.
     */
    @Override
    public String getOwnerId() {
        return accessInfo instanceof ClientInfo ? ((ClientInfo) accessInfo).serverUrl : "";
    }

    @Override
    public OwtSessionConfig getOwtConfig() {
        return p2pClient.getSessionConfig();
    }

    @Override
    public void setMediaOption(int type, boolean isSend) {
        if (null != audioDeviceCtl) {
            audioDeviceCtl.playTone(type);
        }
    }

    @Override
    public ConfMember findMemberByStream(ConfStream confStream) {
        if (null == confStream) {
            return null;
        }
        return memberManager.getMemberBySession(confStream.getPublisher());
    }

    @Override
    public ConfLayout getRenderManager() {
        return sessionParams;
    }

    @Override
    public PublishService getPublishService() {
        return getComponent(PublishService.class);
    }

    @Override
    public ForwardService getForwardService() {
        return getComponent(ForwardService.class);
    }

    @Override
    public CaptureService getMediaService() {
        return getComponent(CaptureService.class);
    }

    @Override
    public MediaControl getReportService() {
        return resolve(MediaControl.class);
    }

    @Override
    public ScreenSharingService getSignalService() {
        return getComponent(ScreenSharingService.class);
    }

    @Override
    public ConfServiceLifecycle getConnectionService() {
        return resolve(ConfServiceLifecycle.class);
    }

    /**
     * Casts whatever the registry returns for the type; a type mismatch surfaces only when the
     * caller uses the result.
     */
    @Override
    public <T extends MeetingComponent> T getComponent(Class<T> type) {
        return (T) serviceLocator.getService(type);
    }

    @Override
    public ConfSessionMembers getEventDispatcher() {
        return memberManager;
    }

    /**
     * Wraps the levels in a ParamSet with a null first field and sends them as a user status
     * update.
     */
    @Override
    public void setSubscribeLevels(Integer... levels) {
        sendMessage(new ParamSet(null, levels));
    }

    @Override
    public ConfLockService getStreamManager() {
        return null;
    }

    @Override
    public ConfBusinessService getPublishManager() {
        return null;
    }

    @Override
    public void sendMessage(ParamSet param) {
        sendMessageWithCallback(param, null);
    }

    /**
     * Creates the status reporter on first use and reuses it for every later update.
     */
    @Override
    public void sendMessageWithCallback(ParamSet setting, final Callback3<MoziUserStatusChangeResultModel> callback3) {
        if (null == userStatusSender) {
            userStatusSender = new SelfStatusReporter(this);
        }
        userStatusSender.updateUserStatus(setting, callback3);
    }

    @Override
    public void setMediaListener(CloudCallApi capturer) {
        rpcService = capturer;
    }

    @Override
    public CloudCallApi getMediaManager() {
        return rpcService;
    }

    @Override
    public ClientConfig getClientConfig() {
        return null;
    }

    @Override
    public McsClient getNetworkMonitor() {
        return null;
    }

    @Override
    public ConfPreset getPreset() {
        return new ConfPreset();
    }

    @Override
    public List<IConfSession.LockStatusListener> getListeners() {
        return null;
    }

    /**
     * Passes the parallel flag to the client under the "audio" key; the constructor calls this
     * with the layout's value.
     */
    private void enableMediaParallel(boolean isParallel) {
        DDLog.d(LOG_TAG, "enableMediaParallel " + isParallel);
        p2pClient.setConfigProperty("audio", isParallel);
    }

    /**
     * Stores the strategy and sends "performance" as true for every strategy except
     * DisabledInWifi.
     */
    @Override
    public void setCellularStrategy(CellularStrategy strategy) {
        cellularStrategy = strategy;
        p2pClient.setConfigProperty("performance", strategy != CellularStrategy.DisabledInWifi);
    }

    @Override
    public CellularStrategy getCellularStrategy() {
        return cellularStrategy;
    }

    @Override
    public NetworkType getNetworkType() {
        return networkType;
    }

    @Override
    public NetworkQuality getNetworkQuality() {
        return networkQuality;
    }

    @Override
    public ConfStateTracker getFeatureSet() {
        return stateReporter;
    }

    /**
     * Adds the audio-device, volume and energy stats to the base report, then tags stringStats with
     * "bucket_pre_connect" as "1" or "0" and with the current network interface. The tags are
     * skipped if stringStats is null.
     */
    @Override
    public void reportStats(Map<String, String> stringStats, Map<String, Double> numStats) {
        super.reportStats(stringStats, numStats);
        statsCollector2.fillStats(stringStats, numStats);
        eventStats.appendVolumeStats(stringStats, numStats);
        mcsEventHandler.appendStats(stringStats, numStats);
        if (null != stringStats) {
            stringStats.put("bucket_pre_connect", isPreConnect() ? "1" : "0");
            stringStats.put("network_interface", String.valueOf(networkEnv));
        }
    }

    @Override
    public void setNoiseSuppression(boolean flag) {
    }

    @Override
    public ConfMember getMemberByUid(String uid) {
        return null;
    }

    /**
     * Runs the base clear at once, then tears the session down once on the main thread. Order:
     * members, services, RPC, energy controller, audio route, projections, client, stats. Any
     * throwable is logged and rethrown, which skips the rest. A parked accept is failed with
     * localEndCode before the state moves to Ended, and the logger is detached and the log sink
     * released last.
     */
    @Override
    public void clearMembers() {
        super.clearMembers();
        ThreadDispatcher.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (getState() == IConfSession.ConfState.Ended) {
                    return;
                }

                DDLog.d(LOG_TAG, StringUtils3.concat(new String[]{"conf destroy ", getLocalUserId(), "local end code: ", String.valueOf(localEndCode)}));
                try {
                    memberManager.detachSession();
                    serviceLocator.onDestroy();

                    if (null != rpcService) {
                        rpcService.release();
                    }
                    if (null != mcsEventHandler) {
                        mcsEventHandler.stop();
                    }
                    if (null != audioRoute) {
                        audioRoute.release();
                    }
                    if (null != cameraCapturer) {
                        cameraCapturer.stopAllProjections();
                    }

                    p2pClient.close();
                    statsCollector2.stop();
                    // Only a control this session created itself is released, and it is released
                    // through the posted runnable after the client has been told.
                    if (!OWT.getInstance().isSupportMultiInst()) {
                        postToEngine(new Runnable() {

                            @Override
                            public void run() {
                                if (audioDeviceCtl != null) {
                                    audioDeviceCtl.release();
                                }
                            }
                        });
                    }
                } catch (Throwable item) {
                    DDLog.log(LOG_TAG, item);
                    DDLog.e(LOG_TAG, "destroy exception " + item.getMessage());
                    throw item;
                }

                // Checked before switchState, because isAcceptingIncoming needs the Joining state
                // that switchState replaces.
                if (isAcceptingIncoming()) {
                    ThreadUtils2.callOnMain((Callback3<?>) pendingAccept, CallResult.of(localEndCode, "accept failed"));
                    pendingAccept = null;
                }

                switchState(ConfState.Ended);

                DDLog.setLogger(null);
                releaseLogSink();
            }
        });
    }

    @Override
    public void setSpeakerOn(boolean param) {
    }

    @Override
    public void release() {
    }

    /**
     * Marks a tracker step and emits "p2p_recv_180"; the peer is used only for the log line, and a
     * null peer logs an empty uid.
     */
    @Override
    public void onCalleeRing2(String confId, Peer calleePeer) {
        DDLog.d(LOG_TAG, StringUtils3.concat(new String[]{"onCalleeRing ", confId, ", ", (null == calleePeer ? "" : calleePeer.uid)}));

        stateReporter.markScreenDone();
        SessionObserver.getInstance().onSessionString(this, "p2p_recv_180");
    }

    /**
     * Marks a tracker step and emits "p2p_send_200".
     */
    @Override
    public void onCallAccepted(String confId) {
        DDLog.d(LOG_TAG, StringUtils3.concat(new String[]{"onAcceptCall ", confId}));

        stateReporter.markShareDone();
        SessionObserver.getInstance().onSessionString(this, "p2p_send_200");
    }

    /**
     * Marks a tracker step and emits "p2p_recv_200".
     */
    @Override
    public void onCalleeAccept2(String confId, Peer calleePeer) {
        DDLog.d(LOG_TAG, StringUtils3.concat(new String[]{"onCalleeAccept ", confId, ", ", (null == calleePeer ? "" : calleePeer.uid)}));

        stateReporter.markRecordDone();
        SessionObserver.getInstance().onSessionString(this, "p2p_recv_200");
    }

    /**
     * Marks a tracker step and emits "p2p_send_200_ack".
     */
    @Override
    public void onCallConfirmed(String confId) {
        stateReporter.markChatDone();
        SessionObserver.getInstance().onSessionString(this, "p2p_send_200_ack");
    }

    /**
     * Marks a tracker step and emits "p2p_recv_200_ack".
     */
    @Override
    public void onCallerConfirmed2(String confId) {
        stateReporter.markLayoutDone();
        SessionObserver.getInstance().onSessionString(this, "p2p_recv_200_ack");
    }

    /**
     * Emits "p2p_dtls", then on the main thread calls onConnectionReady unless the session is
     * already Running or Ended; onConnectionReady repeats that check on its own post.
     */
    @Override
    public void onDtlsConnected(final String confId) {
        stateReporter.markRecordingDone();
        SessionObserver.getInstance().onSessionString(this, "p2p_dtls");

        DDLog.d(LOG_TAG, StringUtils3.concat(new String[]{"onDtlsHandShakeSuccess ", confId}));
        ThreadDispatcher.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (getState() != ConfState.Running && getState() != ConfState.Ended) {
                    onConnectionReady(confId);
                }
            }
        });
    }

    /**
     * Emits "recv_first_packet". When shouldConnectOnFirstPacket holds, the first packet starts
     * media, not the connection-ready step.
     */
    @Override
    public void onFirstPacket(String confId) {
        stateReporter.markReactionDone();
        SessionObserver.getInstance().onSessionString(this, "recv_first_packet");

        if (shouldConnectOnFirstPacket()) {
            onMediaReady(confId);
        }
    }

    public RemoteStreamHolder getRemoteStream() {
        return remoteStream;
    }

    /**
     * Always false for Incoming. For other causes it is true with pre-connect or when the
     * first-packet gray key is on. onConnectionReady uses it so that exactly one of the two events
     * starts media for a caller.
     */
    private boolean shouldConnectOnFirstPacket() {
        return getCause() == ConfCause.Incoming ? false : isPreConnect() || getSessionConfig().getProperty(SessionConfig.GrayKey.P2P_CALLER_CONNECT_WITH_FIRST_PACKET);
    }

    /**
     * Handles an incoming call only when the call id equals the local user id. On the main thread,
     * an already connected session accepts at once with the camera off and no callback, and any
     * state other than Init is ignored. Otherwise the peer becomes an active member with role 2
     * and the inviter, the state moves to Incoming, and access info is loaded. With pre-connect
     * the local stream is published at once, and a failure hangs up with the client's code;
     * without pre-connect sendIncomingMedia runs.
     */
    @Override
    public void onIncomingCall2(final String confId, final Peer calleePeer, String extraInfo, String userName, String userFlag) {
        DDLog.d(LOG_TAG, StringUtils3.concat(new String[]{"onIncomingCall ", confId, ", ", (null == calleePeer ? "" : calleePeer.uid)}));

        if (!StringUtils3.equalsSafe(confId, getLocalUserId())) {
            DDLog.d(LOG_TAG, "onIncomingCall, invalid confId");
            return;
        }

        // Cleared before the main-thread work so a stale stream from an earlier call is never
        // returned.
        remoteStream = null;

        ThreadDispatcher.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (isConnected()) {
                    DDLog.d(LOG_TAG, "onIncomingCall isCallEach, accept directly");
                    ConfPresetHolder presetHolder = new ConfPresetHolder();
                    presetHolder.setPreset(new ConfPreset());
                    presetHolder.getPreset().setCameraOpen(false);
                    requestMemberList(presetHolder, null);
                    return;
                }

                if (getState() != ConfState.Init) {
                    DDLog.d(LOG_TAG, "ignore incoming call, invalid conf state " + getState());
                    return;
                }

                ConfMember confMember = P2pConverter.toConfMember(calleePeer, P2pSession.this);
                if (null != confMember) {
                    confMember.setRole(2);
                    confMember.setAttendState(ConfMember.AttendState.Active);

                    memberManager.addMember(confMember);
                    memberManager.setInviter(confMember);
                }

                switchState(ConfState.Incoming);
                // switchState may have moved the session to Ended, in which case access info is
                // not loaded.
                if (getState() != ConfState.Ended) {
                    requestAccessInfo(new Callback3() {

                        @Override
                        public void onSuccess3(Object value) {
                            if (isPreConnect()) {
                                DDLog.d(LOG_TAG, "do fast connect");
                                ensureLocalStream();
                                p2pClient.acceptCall(localStream, buildPublishOptions(), new Callback() {

                                    @Override
                                    public void onSuccess() {
                                        DDLog.d(LOG_TAG, "accept signaling success");
                                    }

                                    @Override
                                    public void onFailure(int code, String desc) {
                                        hangup(code);
                                    }
                                });
                            } else {
                                sendIncomingMedia();
                            }
                        }

                        @Override
                        public void onFailure(CallResult errorInfo) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Stores the remote stream and notifies every listener with the call id.
     */
    @Override
    public void onRemoteStreamPrepared(String confId, RemoteStreamHolder streamHolder) {
        DDLog.d(LOG_TAG, StringUtils3.concat(new String[]{"onRemoteStreamPrepared ", confId}));

        remoteStream = streamHolder;
        for (P2pSession.P2pSessionListener listener : listeners) {
            if (null != listener) {
                listener.onRemoteStreamReady(confId, streamHolder);
            }
        }
    }

    /**
     * Pre-connect requires all of: not media-cast mode, ClientInfo access info with non-null
     * properties, and "p2p_pre_connect" equal to "1". Before access info loads it is false.
     */
    private boolean isPreConnect() {
        return isMediaCastMode() ? false : accessInfo instanceof ClientInfo && null != ((ClientInfo) accessInfo).properties && StringUtils3.equalsSafe(((ClientInfo) accessInfo).properties.get("p2p_pre_connect"), "1");
    }

    /**
     * True only while an incoming call is being accepted: cause Incoming and state Joining.
     */
    private boolean isAcceptingIncoming() {
        return getState() == ConfState.Joining && getCause() == ConfCause.Incoming;
    }

    /**
     * Marks the connection ready on the main thread, unless the state is Running or Ended. A
     * callee starts media here only once its accept has moved it to Joining; otherwise
     * requestMemberList picks up connectionReady later. A caller starts media here unless it waits
     * for the first packet.
     */
    private void onConnectionReady(final String confId) {
        DDLog.d(LOG_TAG, StringUtils3.concat(new String[]{"onConnectionReady ", confId}));

        ThreadDispatcher.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (getState() == IConfSession.ConfState.Running || getState() == IConfSession.ConfState.Ended) {
                    return;
                }

                connectionReady = true;
                if (getCause() == ConfCause.Incoming) {
                    if (isAcceptingIncoming()) {
                        onMediaReady(confId);
                    }
                } else if (!shouldConnectOnFirstPacket()) {
                    onMediaReady(confId);
                }
            }
        });
    }

    /**
     * Moves the session to Running once and starts audio. It reports "media_ready" = "1" for the
     * call, records whether an accept was pending, switches to Running, starts playback and
     * recording, and starts stats collection. A pending accept is completed last.
     */
    private void onMediaReady(final String confId) {
        DDLog.d(LOG_TAG, StringUtils3.concat(new String[]{"onMediaReady ", confId}));

        stateReporter.markRosterDone();

        ThreadDispatcher.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (getState() == IConfSession.ConfState.Ended) {
                    return;
                }

                reportPeerInfo(confId, "media_ready", "1");

                // Read before switchState, because isAcceptingIncoming depends on the Joining
                // state that the switch replaces.
                boolean isAccepting = isAcceptingIncoming();
                switchState(ConfState.Running);

                setEchoCancellation(true);
                // In media-cast mode, recording starts for both sides unless the close-mic gray
                // key is on, in which case only the caller records. The mic is then always closed
                // with the Mic_BizConfig cause.
                if (isMediaCastMode()) {
                    if (getSessionConfig().getProperty(SessionConfig.GrayKey.P2P_MEDIA_CAST_PLAYER_CHECK_THREAD_BLOCKING) && getCause() == ConfCause.Incoming) {
                        p2pClient.setGraySwitchKey("check_thread_blocking", true);
                    }

                    if (getSessionConfig().getProperty(SessionConfig.GrayKey.P2P_MEDIA_CAST_PLAYER_CLOSE_MIC)) {
                        if (getCause() == ConfCause.Call) {
                            setAutoGainControl(true);
                        }
                    } else {
                        setAutoGainControl(true);
                    }

                    toggleMic(false, ConfMember.StateCause.Mic_BizConfig);
                } else {
                    setAutoGainControl(true);
                }

                statsCollector2.start();
                if (isAccepting) {
                    DDLog.d(LOG_TAG, "accept cost " + getStateDuration(ConfState.Joining));
                    ThreadUtils2.callOnMain(pendingAccept, (Object) null);
                    pendingAccept = null;
                }
            }
        });
    }

    /**
     * Sends a single key/value pair for the call through the RPC service; the result is only
     * logged, and nothing is sent if the service lookup returns null.
     */
    private void reportPeerInfo(String confId, String key, String value) {
        DDLog.d(LOG_TAG, StringUtils3.concat(new String[]{"reportPeerInfo ", confId, ", ", key, " = ", value}));

        MoziP2PAppService service = ServiceFactory.get(MoziP2PAppService.class);
        if (null != service) {
            MoziReportPeerInfoModel moziReportPeerInfoModel = new MoziReportPeerInfoModel();
            moziReportPeerInfoModel.callId = confId;
            moziReportPeerInfoModel.peerInfo = new HashMap<>();
            moziReportPeerInfoModel.peerInfo.put(key, value);
            service.reportPeerInfo(moziReportPeerInfoModel, new RpcCallback<MoziReportPeerInfoResultModel>() {

                @Override
                public void onResult(MoziReportPeerInfoResultModel model) {
                    DDLog.d(LOG_TAG, "reportPeerInfo success");
                }

                @Override
                public void onFailure(String status, String error, Throwable throwable) {
                    DDLog.w(LOG_TAG, "reportPeerInfo failed, " + status + ", " + error);
                }
            });
        }
    }

    /**
     * Applies the audio-processing setting at once, but starts or stops recording through the
     * posted runnable.
     */
    @Override
    public void setAutoGainControl(final boolean flag) {
        DDLog.d(LOG_TAG, "enableAudioRecord " + flag);
        applyAudioProcessing(flag);
        postToEngine(new Runnable() {

            @Override
            public void run() {
                if (null != audioDeviceCtl) {
                    if (flag) {
                        audioDeviceCtl.startRecording();
                    } else {
                        audioDeviceCtl.stopRecording();
                    }
                }
            }
        });
    }

    /**
     * Without the plugin pipeline, music mode is turned off and enhanced noise suppression follows
     * the flag. With the pipeline, auto layout is turned off and its muted flag follows the flag.
     */
    private void applyAudioProcessing(boolean isEnable) {
        if (!usesPluginPipeline) {
            audioProcessingCtl.enableMusicMode(false, true);
            audioProcessingCtl.enableEhanceNoiseSuppression(isEnable, true);
        } else {
            pluginPipeline.setAutoLayout(false);
            pluginPipeline.setMuted(isEnable);
        }
    }

    // Maps a remote hangup code to a local end code; longer codes keep their first five digits.
    private int mapHangupCode(int code) {
        // Example: 6548601 becomes 65485, and 6548702 becomes 20002. An unlisted 7-digit code such
        // as 6548001 keeps "65480" and becomes 65480; codes of five digits or fewer pass through
        // unchanged.
        switch (code) {
            case 6548601:
                code = 65485;
                break;
            case 6548701:
                code = 20001;
                break;
            case 6548702:
                code = 20002;
                break;
            default:
                if (String.valueOf(code).length() > 5) {
                    code = ConvertUtil2.toInt(String.valueOf(code).substring(0, 5));
                }
                break;
        }

        return code;
    }

    /**
     * Ends the session for a hangup from the other side. It reports the raw code and reason, then
     * on the main thread stores the mapped end code and tears down through clearMembers without
     * sending a hangup of its own. Nothing happens once the state is Ended.
     */
    @Override
    public void onHangup2(String confId, Peer calleePeer, final int code, final String reason) {
        DDLog.d(LOG_TAG, StringUtils3.concat(new String[]{"onHangup ", confId, ", ", String.valueOf(code), ",", (null == calleePeer ? "" : calleePeer.uid)}));

        SessionObserver.getInstance().onSessionReadyMessage(this, code, reason);
        ThreadDispatcher.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (getState() != ConfState.Ended) {
                    localEndCode = mapHangupCode(code);
                    clearMembers();
                }
            }
        });
    }

    /**
     * Only fatal errors end the session, with end code 0; non-fatal ones are only logged.
     */
    @Override
    public void onError(String confId, boolean fatal, int code, final String desc) {
        DDLog.e(LOG_TAG, StringUtils3.concat(new String[]{"onErrorOccurs ", confId, ",", String.valueOf(fatal), ",", String.valueOf(code), ",", desc}));

        if (fatal) {
            hangup(0);
        }
    }

    /**
     * Fans each MCS event out to the energy controller, volume monitor, media-alive detector and
     * bad-network worker, and reports it as a statistic event. On the main thread the network
     * type, quality or interface is updated from the event, and the event listeners receive the
     * statistic event. A bad-network event ends the session with 15489; an AB-test stats event
     * applies its buckets when the gray key allows it.
     */
    @Override
    public void onMcsEvent(final McsEvent event) {
        if (null == event) {
            return;
        }

        // Warning and error levels are logged, with error events also written at warn level; other
        // levels are not logged here but are still dispatched below.
        if (event.getLevel() == McsEvent.McsEventLevel.kMcsEventWarning.getCode()) {
            DDLog.w(LOG_TAG, StringUtils3.concat(new String[]{"MCS warning event : ", String.valueOf(event.getCode()), ", ", event.getModule(), ",", event.getDesc(), ",", event.getAttr()}));
        } else if (event.getLevel() == McsEvent.McsEventLevel.kMcsEventError.getCode()) {
            DDLog.w(LOG_TAG, StringUtils3.concat(new String[]{"MCS error event : ", String.valueOf(event.getCode()), ", ", event.getModule(), ",", event.getDesc(), ",", event.getAttr()}));
        }

        if (null != mcsEventHandler) {
            mcsEventHandler.onMcsEvent(event);
        }

        eventStats.onVolumeEvent(event);
        if (null != reconnector) {
            reconnector.onMcsEvent(event);
        }

        eventRecorder.onNetworkEvent(event);

        final Event statEvent = new Event(getConfTitle(), event.getDesc());
        statEvent.setCode((int) event.getCode());
        statEvent.setLevel(Event.EventLevel.parse((int) event.getLevel()));
        statEvent.setAttr(event.getAttr());

        StatisticHelper.getInstance().report(statEvent);
        ThreadDispatcher.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (event.getCode() == McsCode.kMcsNetworkSelected.getCode()) {
                    networkType = NetworkMapper.toNetworkType(owt.base.NetworkType.parse(JsonUtils6.optJsonString(event.getAttr(), "network")));
                } else if (event.getCode() == McsCode.kMcsGoodNetwork.getCode()) {
                    networkQuality = NetworkQuality.Good;
                } else if (event.getCode() == McsCode.kMcsPoorNetwork.getCode()) {
                    networkQuality = NetworkQuality.Poor;
                } else if (event.getCode() == McsCode.kMcsNetworkInterfaceUpdate.getCode()) {
                    // The attribute string must exactly match an enum constant name; any other
                    // value makes valueOf throw inside the posted runnable.
                    networkEnv = NetworkEnv.valueOf(event.getAttr());
                }

                for (IConfSession.EventListener listener : eventListeners) {
                    if (null != listener) {
                        listener.onEvent(statEvent);
                    }
                }

                if (event.getCode() == McsCode.kMcsErrorBadNetwork.getCode()) {
                    setRetryCount(15489);
                } else if (event.getCode() == McsCode.kMcsABTestStats.getCode() && getSessionConfig().getProperty(SessionConfig.GrayKey.IS_MCS_ABTEST_STATS_ENABLE)) {
                    applyBuckets(event.getAttr());
                }
            }
        });
    }

    @Override
    public void setLogCallback(CameraIntent logCallback) {
    }

    @Override
    public void onStats(SdkStatsList statsList) {
        StatisticHelper.getInstance().reportSdkStats(statsList);
    }

    @Override
    public <T> T resolve(Class<T> type) {
        // AudioEnergyTotals is served by the energy controller; every other type goes to the base
        // lookup.
        return type == AudioEnergyTotals.class ? (T) mcsEventHandler.getStats() : super.resolve(type);
    }

    /**
     * Returns the stored access info, or null before it has loaded.
     */
    @Override
    public EmptyMarker getScreenShare() {
        return accessInfo;
    }

    /**
     * Only end code 16001 is special; hangup passes the result as the client's third argument.
     */
    private boolean isSpecialEndCode(int code) {
        return code == 16001;
    }

    @Override
    public void pause() {
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void resume() {
    }

    @Override
    public List<ConfStream> getStreamsOf(ConfMember member) {
        return null;
    }

    @Override
    public List<ConfStream> getStreamsByUser(UserAgent agent) {
        return null;
    }

    @Override
    public void sendCommand(ConfCommand command) {
    }

    @Override
    public void sendCommandWithCallback(ConfCommand command, Callback3 callback3) {
    }

    @Override
    public void setMemberMuted(ConfMember member, boolean isOpen, ConfEventListener2 operation) {
    }

    @Override
    public void bindRender(IConfRender render, Callback3 callback3) {
    }

    @Override
    public void addStreamListener(IConfSession.StreamListener listener) {
    }

    @Override
    public void addPublishListener(ConfCommandHandler listener) {
    }

    @Override
    public void applyConfigModel(MoziConfInfoConfigModel model) {
    }

    @Override
    public void applyConfInfo(MoziConfInfoModel model) {
    }

    @Override
    public void applyConfInfoForced(MoziConfInfoModel model, boolean isOpen) {
    }

    @Override
    public void joinConf(JoinConfRequest request, Callback3 callback3) {
    }

    /** Not part of the session interface; a P2P call sends no custom messages. */
    public void sendCustomMessage(String first, String second, String third) {
    }

    /** Not part of the session interface; a P2P call sends no custom messages. */
    public void sendCustomMessage(String first, String second, String third, String fourth) {
    }

    @Override
    public void setRoomListener(LevelState listener) {
    }

    @Override
    public void addLifecycleListener(IConfSession.LifecycleListener listener) {
    }

    @Override
    public void requestStatus(UidList request, Callback3 callback3) {
    }

    @Override
    public void changeMemberStates(Filter3<ConfMember> filter, boolean isOpen, String reason, ConfMember.StateCause cause) {
    }

    @Override
    public void setVideoEnabled(boolean isOpen, ConfMember.StateCause cause) {
    }

    @Override
    public void setVideoEnabledWithCallback(boolean isOpen, ConfMember.StateCause cause, Callback3 callback3) {
    }

    @Override
    public void setMemberVideo(ConfMember member, boolean isOpen, ConfEventListener2 operation) {
    }

    @Override
    public void removeStreamListener(IConfSession.StreamListener listener) {
    }

    @Override
    public void removePublishListener(ConfCommandHandler listener) {
    }

    @Override
    public void removeLifecycleListener(IConfSession.LifecycleListener listener) {
    }

    @Override
    public void setHostLevel(int profile) {
    }

    @Override
    public void setPassword(String title) {
    }

    @Override
    public void setSampleRate(int code) {
    }

    @Override
    public ConfStream getStream(String streamId) {
        return null;
    }

    @Override
    public void setMirror(boolean isOpen) {
    }

    @Override
    public void onMemberAdd(ConfMember member) {
    }

    @Override
    public void onMemberRemove(ConfMember member) {
    }

    @Override
    public void onMemberStateChange(ConfMember.StateChangeEvent stateChange) {
    }

    /** A P2P call is one-to-one, never a large conference. */
    @Override
    public boolean isHost() {
        return false;
    }

    @Override
    @Deprecated
    public void setLegacyMode(boolean enabled) {
        if (enabled) {
            dispose();
        }
    }

    /** A P2P call exchanges no custom messages (see sendCustomMessage); incoming ones are only logged. */
    @Override
    public void onCustomMessage(String callId, String messageId, String message, String userData) {
        DDLog.d(LOG_TAG, StringUtils3.concat(new String[]{"onCustomMessage ", callId, ", ", messageId}));
    }

    @Override
    public void onCustomMessageResponse(String callId, String messageId, String messageResponse) {
        DDLog.d(LOG_TAG, StringUtils3.concat(new String[]{"onCustomMessageResponse ", callId, ", ", messageId}));
    }
}
