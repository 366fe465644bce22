package taurus;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.mcs.hook.McsHook;
import com.alibaba.android.mozisdk.EngineConfig;
import com.alibaba.android.mozisdk.EngineType;
import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.TrackType;
import com.alibaba.android.mozisdk.conf.AudioType;
import com.alibaba.android.mozisdk.conf.ConfCommand;
import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.ConfMember.AttendState;
import com.alibaba.android.mozisdk.conf.ConfMember.PublishState;
import com.alibaba.android.mozisdk.conf.ConfPreset;
import com.alibaba.android.mozisdk.conf.ConfStream;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfRender;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.IConfSession.ConfCause;
import com.alibaba.android.mozisdk.conf.IConfSession.ConfState;
import com.alibaba.android.mozisdk.conf.NetworkQuality;
import com.alibaba.android.mozisdk.conf.NetworkType;
import com.alibaba.android.mozisdk.conf.Orientation;
import com.alibaba.android.mozisdk.conf.UserAgent;
import com.alibaba.android.mozisdk.conf.config.ClientConfig;
import com.alibaba.android.mozisdk.conf.service.PublishService;
import com.alibaba.android.mozisdk.conf.service.confrpc.LayoutConfigSetter;
import com.alibaba.android.mozisdk.conf.service.confrpc.model.CommonResultModel;
import com.alibaba.android.mozisdk.conf.service.confrpc.model.JoinConfResultModel;
import com.alibaba.android.mozisdk.conf.service.confrpc.model.PushLiveStreamModel;
import com.alibaba.android.mozisdk.conf.service.confrpc.model.SetLayoutModel;
import com.alibaba.android.mozisdk.mozi.client.CellularStrategy;
import com.alibaba.android.mozisdk.mozi.client.log.MoziLogComponent;
import com.alibaba.android.mozisdk.mozi.client.subscribe.ForwardMode;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCloseConfModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCloseConfResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfInfoConfigModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfUserModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziJoinConfFailModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziJoinConfFailResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziJoinConfModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziLeaveConfModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziLeaveConfResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUserStatusChangeResultModel;
import com.alibaba.android.mozisdk.request.CreateConfRequest;
import com.alibaba.android.mozisdk.request.JoinConfRequest;
import com.alibaba.android.mozisdk.statistic.Event;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.mozi.Logging;
import org.webrtc.mozi.McsEvent;

import owt.base.McsCode;
import owt.base.MediaConstraints;
import owt.base.NetworkEnv;
import owt.base.OwtSessionConfig;
import owt.base.api.IAudioDeviceCtl;
import owt.base.api.IAudioProcessCtl;

/**
 * The session registers itself as a member listener on its own member manager and as a listener on
 * the McsClient, so media and member events arrive through the overrides near the end of the
 * class. Public actions first pass their own action name to actionTracer.checkThreadFor.
 */
public class MoziConfSession extends BaseConfSession implements IConfSession.MemberListener, McsClient.McsClientListener {
    private static final String TAG = "MoziConfSession";
    /**
     * True only while the joinApp RPC is in flight; checkJoinApp returns early while it is set, so
     * the server join is not sent twice when publish and subscribe finish close together.
     */
    private boolean appJoining;
    /**
     * Set once the joinApp RPC succeeds and never cleared here; setMediaFlagInner ignores flags
     * before this, and syncParticipant skips work before it when the async conf-info gray key is
     * on.
     */
    private boolean appJoined;
    /**
     * Caller's callback from joinInternal, held until the server join ends; joinAppInternal or
     * notifyJoinFailed completes it and then nulls it, so through those paths it fires at most
     * once.
     */
    private Callback3 joinCallback;
    private boolean joinPending;
    private ConfMember.StateCause endStateCause;
    private UserStatusUpdater userStatusUpdater;
    private long lastSyncTime;
    /**
     * Elapsed-realtime stamp of the newest camera-open report whose response was accepted;
     * responses to reports that started earlier than this are dropped in
     * setVideoEnabledWithCallback.
     */
    private long lastCameraReportTime;
    private CreateConfRequest createRequest;
    /**
     * Result of the create RPC, also stored by handleServerEvent; once set, doMakeCall skips the
     * create RPC and goes straight to joining.
     */
    private ConfCreateResult createResult;
    private JoinConfRequest joinRequest;
    /**
     * Null until onSetCallEach sets it once; toggleRecording treats null as false. Being volatile,
     * the single write is visible to readers on other threads.
     */
    private volatile Boolean isLargeConf;
    /**
     * Code of the last end request, written by leave, updateRole, reject and finishWithCode before
     * destroy runs; getLeaveSubStatus, onAllocated and destroyInternal read it afterwards.
     */
    private int terminateCode;
    /**
     * Access info for the media join, taken from the create result or from the getConfInfo RPC;
     * connectMcs reuses it, so that RPC runs only while this is null.
     */
    private EmptyMarker accessInfo;
    /**
     * Camera state stored by setPendingCameraState and consumed, then cleared, by
     * applyPendingCameraState.
     */
    private LevelState pendingCameraState;
    /**
     * True while connectMcs runs on behalf of joinMcs; later joinMcs calls only queue their
     * callbacks in joinCallbacks instead of connecting again.
     */
    private boolean joining;
    /**
     * Starts as a default preset so reads never see null; setPreset replaces it only with a
     * non-null preset.
     */
    private ConfPreset preset = new ConfPreset();
    /**
     * Set to 1 after the last local camera request asked to open the camera and to 2 after it
     * asked to close it.
     */
    private int cameraState = 0;
    /**
     * Callbacks waiting on the single in-flight media connection; joinMcs drains and clears the
     * list when the connection attempt finishes.
     */
    private List<Callback3> joinCallbacks = new LinkedList<>();
    private NetworkType networkType = NetworkType.Unknown;
    private NetworkQuality networkQuality = NetworkQuality.Unknown;
    private NetworkEnv networkEnv = NetworkEnv.Unknown;
    /**
     * Collects participant ids handed to setSubject and delivers them in batches to the listener
     * below.
     */
    private EventDelayController<String> participantQueryBatcher = new EventDelayController<>("queryParticipant", 50, 1000, new EventDelayController.EventBatchListener<String>() {
        @Override
        public void onEvents(List<String> events) {
            // Builds the batch to send: blank ids are dropped and repeats collapse while
            // first-seen order is kept, so events ["a", "", "a", "b"] become ["a", "b"].
            List<String> videoPids = new LinkedList<>();
            for (String pid : events) {
                if (!TextUtils.isEmpty(pid) && !videoPids.contains(pid)) {
                    videoPids.add(pid);
                }
            }
            // A batch made only of blank ids sends nothing to the McsClient.
            if (videoPids.size() > 0) {
                mcsSession.setPreferredCodecs(videoPids);
            }
        }
    });
    private ThreadChecker actionTracer = new ThreadChecker(TAG, true);
    private Context context;
    private ConfInfo confInfo;
    private AudioDeviceManager.AudioDeviceHandle audioDeviceHandle;
    private ConfStateTracker confStatistics;
    private ConfSessionMembers memberManager;
    private StreamManager2 streamManager;
    private ConfLayout mediaPolicy;
    private MoziClientFactory sessionFactory;
    private McsClient mcsSession;
    private CloudCallApi rpcClient;
    private ConfCommandDispatcher commandDispatcher;
    private HeartbeatControl heartbeat;
    private MemberSyncManager mediaSyncHelper;
    private MediaControl cameraController;
    private ServiceHub serviceRegistry;
    /** The meeting-group manager of the session; null when the registry holds none. */
    private MeetingGroupManager conferenceInfo;
    /** Told of every change of the conference media flag. */
    private final List<IConfSession.MediaFlagListener> mediaFlagListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private JoinConfCallback mediaController;

    /**
     * Builds every helper in a fixed order, because later helpers take this session and read the
     * members, policy or McsClient built before them. A non-null client comes from createSession,
     * which set it up before construction; otherwise the factory makes one here. The session
     * registers as listener on both the client and the member manager, so events can reach it
     * right after construction.
     */
    MoziConfSession(Context context, SessionConfig config, ConfInfo confInfo, McsClient mcsSession) {
        super(config);
        this.context = context;
        this.confInfo = confInfo;

        if (!ConfEngine.getInstance().getEngineConfig().isSkipInitMcsInAliRtc) {
            McsManager.getInstance().initialise(context);
        }

        // Talk and call conferences take the receiver audio route, all others the speaker;
        // destroyInternal releases this handle.
        audioDeviceHandle = AudioDeviceManager.getInstance().acquire(confInfo.isAudioTalkOrCall() ? AudioType.Receiver : AudioType.Speaker);

        confStatistics = new ConfStateTracker(this);

        memberManager = new ConfSessionMembers(this);
        streamManager = new StreamManager2(this);

        // The media policy is chosen from conference type, scene, engine and session config; it is
        // rebuilt by setPassword and again after the server join, since both can change what it
        // depends on.
        mediaPolicy = ConfBizDelegateFactory.create(confInfo.getConfType(), confInfo.getScene(), getEngineType(), getSessionConfig());

        sessionFactory = new DefaultMoziClientFactory();
        DDLog.d(TAG, "use mcs sdk");
        this.mcsSession = mcsSession == null ? sessionFactory.createMoziClient(context, this) : mcsSession;
        this.rpcClient = sessionFactory.createConfController(this);
        this.mcsSession.addListener(this);

        commandDispatcher = new ConfCommandDispatcher();

        memberManager.attachSession(this);
        memberManager.addMemberListener(this);
        heartbeat = new ConfHeartbeat(this);

        // The member sync helper exists only while FeatureFlags is disabled; every later use
        // null-checks it.
        if (!FeatureFlags.isEnabled()) {
            mediaSyncHelper = new MemberSyncManager(this);
        }
        // This media control backs camera on/off, facing, level and lock state throughout the
        // class (isRunning, getVersion, setHostLevel, switchCameraFacing).
        this.cameraController = this.mcsSession.getAudioControl();

        // The registry must exist before any getComponent call, including the MeetingGroupManager
        // lookup at the end of the constructor and every service getter.
        serviceRegistry = new ServiceHub(context, this, confStatistics);
        serviceRegistry.onCreate(this);

        // The file-descriptor limit is raised only for third-party scenes whose OS level lies
        // within the engine config's inclusive range.
        if (confInfo.isThirdPartyScene() && (Build.VERSION.SDK_INT >= ConfEngine.getInstance().getEngineConfig().minOsVersionModifyFDSize &&
                Build.VERSION.SDK_INT <= ConfEngine.getInstance().getEngineConfig().maxOsVersionModifyFDSize)) {
            McsHook.increaseFdLimit();
        }

        // The subject holds the request's ext info (see startConference) and is parsed as a JSON map
        // into the quality stats.
        if (null != getQualityStats()) {
            getQualityStats().setExtInfo(JsonUtils6.jsonStringToMap(confInfo.getSubject()));
        }

        ConfEngine.getInstance().endConf(this);

        // The DDLog bridge is attached only when the engine is initialised; destroyInternal
        // detaches it.
        setLoggerSink(ConfEngine.getInstance().isInitialized());

        if (null != getNetworkMonitor() && DevStreamInfoView.isPluginEnabled(getNetworkMonitor())) {
            DevStreamInfoView.applyGrayConfig(getNetworkMonitor(), true);
        }
        mediaController = new MicControlServiceImpl(this);
        // conferenceInfo stays null when the registry has no MeetingGroupManager; joinApp and
        // applyConfInfoForced then take their non-group paths.
        conferenceInfo = getComponent(MeetingGroupManager.class);
    }

    public MoziConfSession(Context context, SessionConfig config, ConfInfo confInfo) {
        this(context, config, confInfo, null);
    }

    /**
     * Builds the media client asynchronously before the session exists, with a policy created for
     * EngineType.Mcs; on success the session is constructed with that client, and both outcomes
     * reach the caller on the main thread. This factory is separate from the one the constructor
     * creates.
     */
    public static void createSession(final Context context, final SessionConfig config, final ConfInfo confInfo, IConfSession.ConfCause cause, final Callback3<MoziConfSession> callback) {
        DefaultMoziClientFactory mcsSessionFactory = new DefaultMoziClientFactory();
        mcsSessionFactory.initEngineAsync(context, ConfBizDelegateFactory.create(confInfo.getConfType(), confInfo.getScene(), EngineType.Mcs, config),
                config, confInfo, cause, new Callback3<McsClient>() {
            @Override
            public void onSuccess3(McsClient mcsClient) {
                MoziConfSession confSession = new MoziConfSession(context, config, confInfo, mcsClient);
                ThreadUtils2.callOnMain(callback, confSession);
            }

            @Override
            public void onFailure(CallResult result) {
                ThreadUtils2.callOnMain(callback, result);
            }
        });
    }

    @Override
    public ConfSessionMembers getEventDispatcher() {
        return memberManager;
    }

    public HeartbeatControl getHeartbeat() {
        return heartbeat;
    }

    /**
     * Returns the access code, which holds the conference id after create or join and which every
     * RPC model here sends as conferenceId; joinMcsWithToken may later overwrite it with the media
     * room id.
     */
    @Override
    public String getLocalUserId() {
        return confInfo.getAccessCode();
    }

    /**
     * With the room-id gray feature on, the title is the McsClient user id; otherwise it is the
     * access code.
     */
    @Override
    public String getConfTitle() {
        if (GrayFeatures.usesRoomIdInClient(this))
            return mcsSession.getUserId();
        return getLocalUserId();
    }

    @Override
    public ConfType getConfType() {
        return confInfo.getConfType();
    }

    /**
     * The McsClient token also serves as participantId in every RPC model built in this class.
     */
    @Override
    public String getCorpId() {
        return mcsSession.getToken();
    }

    @Override
    public ConfInfo getConfInfo() {
        return confInfo;
    }

    /**
     * Only the first non-null request is taken; later calls, including a repeated createConf, keep
     * the first request and its preset. Title, biz type and ext info are copied into confInfo
     * before members are added, so scene checks below see the new biz type.
     */
    @Override
    public void startConference(CreateConfRequest request) {
        actionTracer.checkThreadFor("prepareCall");

        DDLog.d(TAG, "prepare call");
        if (request != null && createRequest == null) {
            createRequest = request;
            confInfo.setMeetingNo(request.getConfTitle());
            confInfo.setScene(request.getBizType());
            confInfo.setSubject(request.getExtInfo());
            setPreset(request.getPreset());

            // Callees become local members unless the invite-limit gray key is on and the scene is
            // third-party or an audio conf; for example, with the key on in an audio conf, no
            // callee members are created here.
            if (!getSessionConfig().getProperty(SessionConfig.GrayKey.ENABLE_CONF_INVITE_MEMBER_BOOK_LIMIT) ||
                    (!(confInfo.isThirdPartyScene() || confInfo.isAudioConf()))) {
                for (String callee : request.getCalleeList()) {
                    ConfMember member = new ConfMember.Builder(this).withUserId(callee).build();
                    memberManager.addMember(member);
                }
            }

            getSelf().setRole(3);
        }
    }

    private void setPreset(ConfPreset preset) {
        if (null != preset) {
            this.preset = preset;
        }
    }

    /**
     * The mic should start muted when policy or permission forbids it, when too many other members
     * are active, or when the preset asks for it closed.
     */
    private boolean needsMicMute(ConfPreset preset) {
        return !canOpenMic() || isMicOverLimit() || (null != preset && !preset.isMicOpen());
    }

    private boolean needsCameraMute(ConfPreset preset) {
        return !canOpenCamera() || (null != preset && !preset.isCameraOpen());
    }

    /**
     * Runs after the server join. Marking the preset applied stops later self camera toggles from
     * rewriting it. The camera branches are ordered: a forced close wins, then a server
     * restriction, then the preset's open state.
     */
    private void applyJoinResult(boolean needChangeState, JoinConfResultModel result) {
        ConfPreset preset = this.preset;
        preset.setApplied(true);

        mediaController.onJoinResult(result);

        // When the server already holds status 1, which joinApp sends for a camera that must stay
        // closed, the toggle uses LocalOnly, which isCameraCauseAllowed excludes from status
        // reports; otherwise setMirror toggles with an Unknown cause, which does report the
        // change.
        if (needsCameraMute(preset)) {
            if (null != getSelf() && getSelf().getServerCameraStatus() == 1) {
                setVideoEnabled(false, ConfMember.StateCause.LocalOnly);
            } else {
                setMirror(false);
            }
        } else if (GrayFeatures.isCameraRestrictEnabled(this) && ConvertUtil2.toBoolean((Object) result.cameraOpenLimited)) {
            // camera is restricted by the server
            showCameraRestrictMessage();
            setVideoEnabled(false, ConfMember.StateCause.LocalOnly);
        } else {
            // Status 2 is what joinApp sends for an open camera, so only the local state changes;
            // otherwise setMirror opens it and reports.
            if (getSelf().getServerCameraStatus() == 2) {
                setVideoEnabled(true, ConfMember.StateCause.LocalOnly);
            } else {
                setMirror(true);
            }
        }

        // The preset's front-facing choice goes to the media control; setNoiseSuppression repeats
        // it as a camera switch only when isRunning reports the control locked.
        cameraController.setEnabled(preset.isCameraFront());
        if (isRunning()) {
            setNoiseSuppression(preset.isCameraFront());
        }

        // A null or None audio type keeps the current audio route.
        AudioType audioType = preset.getAudioType();
        if (null != audioType && audioType != AudioType.None) {
            setAudioType(audioType);
        }
    }

    @Override
    public void createConf(CreateConfRequest request, Callback3 callback) {
        startConference(request);
        fetchConfInfo(callback);
    }

    @Override
    public void fetchConfInfo(final Callback3 callback) {
        actionTracer.checkThreadFor("makeCall");
        DDLog.d(TAG, "make call");
        doMakeCall(new Callback3() {
            @Override
            public void onSuccess3(Object result) {
                DDLog.d(TAG, "make call success");
                ThreadUtils2.callOnMain(callback, (Object) null);
            }

            @Override
            public void onFailure(CallResult result) {
                DDLog.d(TAG, "make call failed, " + CallResult.toText(result));
                ThreadUtils2.callOnMain((Callback3<?>) callback, result);
            }
        });
    }

    /**
     * startConference must have run, otherwise this throws synchronously. The cause defaults to Call
     * while still Unknown. When a create result already exists, only the join runs, after stamping
     * the last-modified time.
     */
    private void doMakeCall(final Callback3 callback) {
        if (createRequest == null) {
            throw new IllegalStateException("No create request.PrepareCall should be called before makeCall");
        }
        if (getCause() == ConfCause.Unknown) {
            setCause(ConfCause.Call);
        }
        if (createResult != null) {
            confInfo.setLastModified(ServerTime.getServerTimeMillis());
            joinInternal(callback);
        } else {
            ConfSessionUtil.markLaunchTime(this);
            createConf3(createRequest, new Callback3() {
                @Override
                public void onSuccess3(Object result) {
                    // The conference may have ended while the create RPC was out; the server-side
                    // conference is then closed and the caller gets a cancel result instead of a
                    // join.
                    if (getState() == ConfState.Ended) {
                        closeConf();
                        ThreadUtils2.callOnMain((Callback3<?>) callback, CallResult.cancel("conf has been ended"));
                        return;
                    }

                    joinInternal(callback);
                }

                @Override
                public void onFailure(CallResult result) {
                    DDLog.d(TAG, "make call failed, " + CallResult.toText(result));
                    // Maps the create failure's code text to a leave code: "55001" gives 10011,
                    // "55003" gives 10013, "66001" gives 10012, "50413" keeps 50413, and any other
                    // text, such as "12345", gives 10001. The error goes to statistics before
                    // leave ends the session.
                    int leaveCode = 50413;
                    if ("55001".equals(result.getCodeText())) {
                        leaveCode = 10011;
                    } else if ("55003".equals(result.getCodeText())) {
                        leaveCode = 10013;
                    } else if ("66001".equals(result.getCodeText())) {
                        leaveCode = 10012;
                    } else if (!String.valueOf(50413).equals(result.getCodeText())) {
                        leaveCode = 10001;
                    }

                    reportError(result);
                    setRetryCount(leaveCode);
                    ThreadUtils2.callOnMain((Callback3<?>) callback, result);
                }
            });
        }
    }

    /**
     * A null request fails at once. The state moves to Creating and every remote member added by
     * startConference is shown as Inviting before the RPC goes out. A reply without a non-blank confId
     * counts as failure and is recorded with the same message the caller receives.
     */
    private void createConf3(final CreateConfRequest request, final Callback3 b) {
        if (request == null) {
            ThreadUtils2.callOnMain((Callback3<?>) b, CallResult.failure("no request"));
            return;
        }
        DDLog.d(TAG, "create conf " + request.toString());

        SessionObserver.getInstance().onCreateConfRequest(this, request);
        switchState(ConfState.Creating);

        confInfo.setLastModified(ServerTime.getServerTimeMillis());

        // callees are shown as being invited
        for (ConfMember member : memberManager.getRemoteMembers()) {
            if (null != member) {
                member.setAttendState(AttendState.Inviting);
            }
        }

        final ReportEntry entry = StatisticHelper.getInstance().createRecord(this, "app_create");
        rpcClient.createConf(request, new Callback3<ConfCreateResult>() {
            @Override
            public void onSuccess3(ConfCreateResult result) {
                if (result == null || StringUtils3.isBlank(result.confId)) {
                    StatisticHelper.getInstance().failRecord(entry, CallResult.ofMessages("invalid server response"));
                    ThreadUtils2.callOnMain((Callback3<?>) b, CallResult.ofMessages("invalid server response"));
                } else {
                    DDLog.d(TAG, "create conf rpc success, " + result.confId);
                    entry.setGroup(result.confId);
                    StatisticHelper.getInstance().completeRecord(entry);

                    // The large-conf mode is set here from whether the call type equals the
                    // dual-invite constant, before handleServerEvent stores the result;
                    // onSetCallEach refuses to change it later, so heartbeat and services are
                    // settled before joining.
                    onSetCallEach(CallTextConstants.call_type_dual_invite_enable.equals(result.callType));
                    handleServerEvent(result);
                    SessionObserver.getInstance().onCreateConfSent(MoziConfSession.this, createRequest);
                    ThreadUtils2.callOnMain(b, (Object) null);
                }
            }

            @Override
            public void onFailure(CallResult result) {
                DDLog.b(TAG, StringUtils3.concat("create conf failed, " + CallResult.toText(result)));
                StatisticHelper.getInstance().failRecord(entry, result);
                SessionObserver.getInstance().onCreateConfFailed(MoziConfSession.this, createRequest, result);
                ThreadUtils2.callOnMain((Callback3<?>) b, result);
            }
        });
    }

    /**
     * Null results are ignored. The conference id becomes the access code, so getLocalUserId
     * returns it from here on, and the access info is stored and broadcast so connectMcs can skip
     * the token RPC.
     */
    @Override
    public void handleServerEvent(ConfCreateResult result) {
        if (null == result) {
            return;
        }

        createResult = result;
        confInfo.setAccessCode(result.confId);
        confInfo.setJoinInfo(result);
        setAccessInfo(result.accessInfo);
        getPublishManager().syncConfBusinessData(result);
        confInfo.setUuid(result.uuid);
        confInfo.setJoinUrl(result.joinUrl);
    }

    /**
     * getEngineType returns Mcs in this class, so this starts a media connection with no callback;
     * joinMcs accepts a null callback.
     */
    @Override
    public void release() {
        if (getEngineType() == EngineType.Mcs) {
            joinMcs(null);
        }
    }

    /**
     * Every listener in the param store receives the new access info, even a null one.
     */
    private void setAccessInfo(final EmptyMarker accessInfo) {
        this.accessInfo = accessInfo;
        getParamStore().dispatch(new ListenerList.ListenerVisitor() {
            @Override
            public void visit(ConfEventListener listener) {
                listener.onEvent(accessInfo);
            }
        });
    }

    /**
     * Deduplicates media connections: the first caller sets joining and starts connectMcs, later
     * callers only queue. When isMicMuted reports true the caller succeeds at once without
     * queueing, the same case connectMcs logs as already connected. On completion every queued
     * callback gets the same result on the main thread and the list is cleared, so no queued
     * callback runs twice.
     */
    public void joinMcs(final Callback3 callback) {
        if (mcsSession.isMicMuted()) {
            ThreadUtils2.callOnMain(callback, (Object) null);
            return;
        }
        if (null != callback) {
            joinCallbacks.add(callback);
        }
        if (joining) {
            DDLog.d(TAG, "already joining mcs, add to callback list");
            return;
        }

        joining = true;
        connectMcs(new Callback3() {
            @Override
            public void onSuccess3(Object result) {
                DDLog.d(TAG, "joinMcsInternal success");
                joining = false;
                for (Callback3 callback : joinCallbacks) {
                    ThreadUtils2.callOnMain(callback, (Object) null);
                }

                joinCallbacks.clear();
            }

            @Override
            public void onFailure(CallResult result) {
                DDLog.d(TAG, "joinMcsInternal failed: " + CallResult.toText(result));
                joining = false;
                // A failure with code 50401 ends the whole session with 10007 before the waiting
                // callbacks hear of it; other failures leave ending to the callers.
                if (null != result && result.getCode() == 50401) {
                    reportError(result);
                    finishWithCode(10007);
                }

                for (Callback3 callback : joinCallbacks) {
                    ThreadUtils2.callOnMain((Callback3<?>) callback, result);
                }

                joinCallbacks.clear();
            }
        });
    }

    /**
     * Checks run in order: an ended session and a missing conference id cancel, an existing
     * connection succeeds, and held access info joins directly. Only without access info does it
     * fetch one with the getConfInfo RPC, timed as the token step in confStatistics, and store it
     * for later attempts.
     */
    private void connectMcs(final Callback3 callback) {
        DDLog.d(TAG, StringUtils3.concat("connect:", confInfo.getAccessCode()));

        if (getState() == ConfState.Ended) {
            ThreadUtils2.callOnMain((Callback3<?>) callback, CallResult.cancel("conf has been destroyed  before join mcs"));
            return;
        }

        if (StringUtils3.isBlank(confInfo.getAccessCode())) {
            ThreadUtils2.callOnMain((Callback3<?>) callback, CallResult.cancel("no conf id"));
            return;
        }

        if (mcsSession.isMicMuted()) {
            DDLog.d(TAG, "already connected:" + confInfo.getAccessCode());
            ThreadUtils2.callOnMain(callback, (Object) null);
            return;
        }

        EmptyMarker accessInfo = this.accessInfo;
        if (null != accessInfo) {
            joinMcsWithToken(accessInfo, callback);
            return;
        }

        SessionObserver.getInstance().onSessionCreated(this);
        confStatistics.startToken();
        rpcClient.getConfInfo(getLocalUserId(), new Callback3<EmptyMarker>() {

            @Override
            public void onSuccess3(EmptyMarker accessInfo) {
                if (null == accessInfo) {
                    confStatistics.failToken(CallResult.ofMessages("no access info"));
                    ThreadUtils2.callOnMain((Callback3<?>) callback, CallResult.ofMessages("no access info"));
                } else {
                    setAccessInfo(accessInfo);

                    confStatistics.finishToken();
                    SessionObserver.getInstance().onSessionStarted(MoziConfSession.this);
                    joinMcsWithToken(accessInfo, callback);
                }
            }

            @Override
            public void onFailure(CallResult result) {
                confStatistics.failToken(result);
                SessionObserver.getInstance().onSessionResult(MoziConfSession.this, result);
                ThreadUtils2.callOnMain((Callback3<?>) callback, result);
            }
        });
    }

    /**
     * Joins media with the access info cast to ClientInfo. The ended check runs before the join
     * and again after it succeeds, since the session can end while the join is out. After success
     * the media policy decides whether audio subscription and camera publishing start now or later
     * in autoPublish.
     */
    private void joinMcsWithToken(EmptyMarker accessInfo, final Callback3 callback) {
        DDLog.d(TAG, "mcs join conf " + getConfInfo().getAccessCode());

        if (getState() == ConfState.Ended) {
            ThreadUtils2.callOnMain((Callback3<?>) callback, CallResult.cancel("conf has been destroyed  before join mcs with token"));
            return;
        }

        confStatistics.startJoin();

        if (GrayFeatures.isMeetingGroupUserTrackEnabled()) {
            mcsSession.setProperty("room_id", getLocalUserId());
        }
        mcsSession.join((ClientInfo) accessInfo, new Callback3() {
            @Override
            public void onSuccess3(Object result) {
                // Unless a meeting-group or room-id client is in use, the access code is replaced
                // by the McsClient user id, so later RPCs carry the media room id as conferenceId.
                if (GrayFeatures.isClientSupportMeetingGroup() || GrayFeatures.usesRoomIdInClient(MoziConfSession.this)) {
                    DDLog.d(TAG, "mcs join conf success, self pid : " + mcsSession.getToken() + " roomID:" + mcsSession.getUserId());
                } else {
                    DDLog.d(TAG, "mcs join conf success, self pid : " + mcsSession.getToken());
                    confInfo.setAccessCode(mcsSession.getUserId());
                }
                DDLog.d(TAG, "mcs join conf success, self pid : " + mcsSession.getToken() + " roomID:" + mcsSession.getUserId());
                getSelf().setSessionId(mcsSession.getToken());
                confStatistics.finishJoin();
                // checkEnded tears down again and the caller is told the conference ended when the
                // session ended during the join.
                if (checkEnded()) {
                    ThreadUtils2.callOnMain((Callback3<?>) callback, CallResult.ofMessages("conf has been ended"));
                    return;
                }
                if (null != mediaSyncHelper) {
                    mediaSyncHelper.bindJoinListener(mcsSession);
                }

                if (null != mediaPolicy) {
                    // Subscribing and publishing at media join apply only while
                    // mcsSession.isInConference() is false; echo cancellation is switched on here
                    // only when this subscription is not started and the policy allows it for the
                    // current cause.
                    if (mediaPolicy.subscribeOnMcsJoined() && !mcsSession.isInConference()) {
                        initAudioSubscription();
                    } else if (mediaPolicy.shouldEnableEchoCancellation(getCause() == ConfCause.Call)) {
                        setEchoCancellation(true);
                    }

                    // publish camera
                    boolean autoPublishOnJoined = mediaPolicy.publishOnMcsJoined() && !mcsSession.isInConference() && preset.isDefaultPublishEnabled();
                    if (autoPublishOnJoined) {
                        // With the media-ready gray key, publishCamera runs with forceRelay true;
                        // otherwise publishCameraDefault passes false.
                        if (ConfEngine.getInstance().getEngineConfig().getProperty(EngineConfig.GrayKey.CONF_NEED_MEDIA_READY_BEFORE_RUNNING)) {
                            publishCamera(true);
                        } else {
                            publishCameraDefault();
                        }
                    }
                }

                ThreadUtils2.callOnMain(callback, (Object) null);
            }

            @Override
            public void onFailure(CallResult result) {
                DDLog.d(TAG, "mcs join conf failed," + CallResult.toText(result));
                confStatistics.failJoin(result);
                ThreadUtils2.callOnMain((Callback3<?>) callback, result);
            }
        });
    }

    /**
     * The forward mode must be set before subscribing. Success feeds the same readiness checks as
     * a finished publish, so whichever of publish and subscribe finishes last lets the join
     * continue; failure leaves with 10009 and fails the pending join callback.
     */
    private void initAudioSubscription() {
        mcsSession.getServiceName().setForwardMode(mediaPolicy.getForwardMode());

        confStatistics.startInvite();
        mcsSession.getServiceName().subscribeAudio(new Callback3() {
            @Override
            public void onSuccess3(Object result) {
                confStatistics.finishInvite();
                if (mediaPolicy.joinAppAfterMedia()) {
                    checkJoinApp();
                } else {
                    checkSwitchRunning();
                }
            }

            @Override
            public void onFailure(final CallResult result) {
                confStatistics.failInvite(result);
                reportError(result);

                setRetryCount(10009);
                notifyJoinFailed(result);
            }
        });
    }

    /**
     * Join by conference id: a null or id-less request and any state other than Init are refused
     * through the callback on the main thread. The id is written into the access code before
     * joinInternal, so connectMcs and joinApp use it.
     */
    @Override
    public void joinConf(final JoinConfRequest request, final Callback3 callback) {
        actionTracer.checkThreadFor("join");

        if (request == null || TextUtils.isEmpty(request.getConfId())) {
            ThreadUtils2.callOnMain((Callback3<?>) callback, CallResult.failure("invalid join conf request"));
            return;
        }

        DDLog.d(TAG, "join:" + request.getConfId());

        if (!isInState(ConfState.Init)) {
            DDLog.b(TAG, "join conf in illegal conf state:" + getState());
            ThreadUtils2.callOnMain((Callback3<?>) callback, CallResult.cancel("illegal conf state " + getState()));
            return;
        }

        if (getCause() == ConfCause.Unknown) {
            setCause(ConfCause.Join);
        }

        joinRequest = request;
        confInfo.setAccessCode(request.getConfId());
        ConfPreset preset = request.getPreset();
        setPreset(preset);
        joinInternal(callback);
    }

    /**
     * Accepts an incoming call: allowed only in Incoming, and a non-null holder's preset replaces
     * the current one. The preset-changed event fires even when the state check then refuses.
     */
    @Override
    public void requestMemberList(ConfPresetHolder holder, Callback3 callback) {
        actionTracer.checkThreadFor("accept");

        DDLog.d(TAG, "accept:" + getLocalUserId());
        SessionObserver.getInstance().onPresetChanged(this, holder);
        if (!isInState(ConfState.Incoming)) {
            DDLog.b(TAG, "accept conf in illegal conf state:" + getState());
            ThreadUtils2.callOnMain((Callback3<?>) callback, CallResult.cancel("illegal conf state " + getState()));
            return;
        }

        if (holder != null) {
            ConfPreset preset = holder.getPreset();
            setPreset(preset);
        }

        joinInternal(callback);
    }

    /**
     * Enters Joining and keeps the callback as joinCallback; success is reported only after the
     * server join, in joinAppInternal. A media connection failure ends the session with 10007 and
     * reports straight to the callback.
     */
    private void joinInternal(final Callback3 callback) {
        DDLog.d(TAG, "join internal:" + getLocalUserId());
        switchState(ConfState.Joining);

        ConfSessionUtil.markLaunchTime(this);

        joinCallback = callback;
        joinMcs(new Callback3() {
            @Override
            public void onSuccess3(Object result) {
                autoPublish();
                checkJoinApp();
            }

            @Override
            public void onFailure(CallResult result) {
                DDLog.b(TAG, "join conf failed " + getLocalUserId() + CallResult.toText(result));
                reportError(result);
                finishWithCode(10007);
                ThreadUtils2.callOnMain((Callback3<?>) callback, result);
            }
        });
    }

    /**
     * Counterpart to joinMcsWithToken for policies that join the app after media: whatever that
     * method did not start at media join, camera publishing (with forceRelay true) or audio
     * subscription, starts here. Does nothing outside Joining or when the policy joins the app
     * first.
     */
    private void autoPublish() {
        if (getState() != ConfState.Joining) {
            return;
        }

        if (mediaPolicy.joinAppAfterMedia()) {
            if (!mediaPolicy.publishOnMcsJoined() && preset.isDefaultPublishEnabled()) {
                publishCamera(true);
            }

            if (!mediaPolicy.subscribeOnMcsJoined()) {
                initAudioSubscription();
                if (mediaPolicy.shouldEnableEchoCancellation(getCause() == ConfCause.Call)) {
                    setEchoCancellation(true);
                }
            }
        }
    }

    /**
     * Builds and sends the server join. The participant id is the McsClient token, pushToAssistant
     * defaults to true without a join request, and cameraStatus is 1 for a camera that must stay
     * closed and 2 otherwise, the values applyJoinResult later reads back as the server camera
     * status.
     */
    private void joinApp(final Callback3 b) {
        DDLog.d(TAG, "app join conf: " + getLocalUserId());

        final ReportEntry entry = StatisticHelper.getInstance().createRecord(this, "app_join");

        MoziJoinConfModel request = new MoziJoinConfModel();
        request.conferenceId = getLocalUserId();
        request.participantId = getCorpId();
        request.pushToAssistant = joinRequest == null || joinRequest.isPushToAssistant();

        // Both attribute blocks use the same gray key; attributes stay null when neither block
        // adds anything.
        if (getSessionConfig().getProperty(SessionConfig.GrayKey.JOIN_CONF_SOURCE_ENABLE)) {
            if (joinRequest != null && joinRequest.getSource() != null) {
                if (request.attributes == null) {
                    request.attributes = new HashMap<String, String>(1);
                }
                request.attributes.put("source", joinRequest.getSource().getServerSource());
            }
        }

        if (getSessionConfig().getProperty(SessionConfig.GrayKey.JOIN_CONF_SOURCE_ENABLE)) {
            if (joinRequest != null && joinRequest.getAttributes() != null) {
                if (request.attributes == null) {
                    request.attributes = new HashMap<>();
                }
                // attributes set by the caller override the source above
                request.attributes.putAll(joinRequest.getAttributes());
            }
        }

        ProviderIdSource mediaSource = BeanContext.get(ProviderIdSource.class);
        if (null != mediaSource) {
            request.avatarMediaId = mediaSource.getAvatarMediaId();
        }

        mediaController.onJoinModel(request);

        boolean muteOnJoin = needsCameraMute(preset);
        request.cameraStatus = muteOnJoin ? 1 : 2;

        request.limitJoinUserNum = 30;

        // While subscribing, video and audio get separate stream ids; otherwise one camera stream
        // id is used for both.
        if (mcsSession.isSubscribing()) {
            request.cameraStreamId = mcsSession.checkDestroyed().getTrackId("camera", TrackType.Video);
            request.micStreamId = mcsSession.checkDestroyed().getTrackId("camera", TrackType.Audio);
        } else {
            request.cameraStreamId = mcsSession.checkDestroyed().getStreamAttribute("camera");
            request.micStreamId = request.cameraStreamId;
        }

        SessionObserver.getInstance().onJoinConfRequest(this, joinRequest);

        confStatistics.startConnect();
        confStatistics.markCreated();
        // Set just before the RPC so that checkJoinApp, reached from publish or subscribe
        // callbacks meanwhile, cannot start a second join.
        appJoining = true;
        rpcClient.joinConf(request, new RpcCallback<JoinConfResultModel>() {
            // Applies the reply in a fixed order: conference info and business functions first,
            // then the media policy is rebuilt because applied info may change type or scene, then
            // the ended check, then self becomes Active, and only after that camera, publishing,
            // running state and heartbeat, since checkSwitchRunning needs self Active.
            @Override
            public void onResult(final JoinConfResultModel model) {
                DDLog.d(TAG, "app join conf success " + getLocalUserId());
                appJoining = false;
                appJoined = true;
                StatisticHelper.getInstance().completeRecord(entry);
                if (null != model.liveUuid) {
                    confInfo.setUuid(model.liveUuid);
                }
                MoziConfInfoModel conferenceModel = model.confInfoModel;
                // With a meeting-group manager, business functions are set up before applyConfInfo
                // so group state is known while conf info applies; without one they are set up
                // right after it.
                if (conferenceInfo != null) {
                    ConfBusinessService businessService = (ConfBusinessService) serviceRegistry.getService(ConfBusinessService.class);
                    boolean isGroupEnable = conferenceModel != null && conferenceModel.enableFunctionDetail != null && conferenceModel.enableFunctionDetail;
                    businessService.initBizFunctions(model.functions, isGroupEnable);
                    conferenceInfo.setAutoJoin(businessService.isFunctionEnabled("enable_meeting_group"));

                    // Group id, status sequence and timeout are taken from the reply only when the
                    // manager reports the group locked.
                    if (conferenceInfo.isGroupLocked()) {
                        if (null != model.group && !TextUtils.isEmpty(model.group.groupId)) {
                            mcsSession.setProperty("group_id", model.group.groupId);
                        }
                        conferenceInfo.updateGroup(model.group, model.groupStatusSeqNum);
                        conferenceInfo.setGroupTitle(model.targetGroupId);
                        if (null != model.groupStatusSeqNum) {
                            conferenceInfo.setTimeout(ConvertUtil2.toLong(model.groupStatusSeqNum));
                        }
                        DDLog.d(TAG, "joinGroupId:" + (null == model.group ? "null" : model.group.groupId));
                    } else {
                        DDLog.d(TAG, "enable_meeting_group false");
                    }
                }

                applyConfInfo(conferenceModel);

                if (conferenceInfo == null) {
                    ConfBusinessService businessService = (ConfBusinessService) serviceRegistry.getService(ConfBusinessService.class);
                    boolean isGroupEnable = conferenceModel != null && conferenceModel.enableFunctionDetail != null && conferenceModel.enableFunctionDetail;
                    businessService.initBizFunctions(model.functions, isGroupEnable);
                }

                confStatistics.finishConnect();

                SessionObserver.getInstance().onSessionReady(MoziConfSession.this);

                refreshRemoteAttend();
                mediaPolicy = ConfBizDelegateFactory.create(confInfo.getConfType(), confInfo.getScene(), getEngineType(), getSessionConfig());
                if (checkEnded()) {
                    ThreadUtils2.callOnMain((Callback3<?>) b, CallResult.ofMessages("conf has been ended"));
                    return;
                }

                // isHost reports the large-conf mode (see toggleRecording); in that mode members
                // are loaded in a delayed batch up to the service's subscribe limit.
                if (isHost()) {
                    getComponent(LargeConfService.class).loadMembersDelayed(false, LargeConfService.MAX_SUBSCRIBE_LIMIT);
                }

                LanguageService languageService = getComponent(LanguageService.class);
                if (null != languageService) {
                    languageService.processLanguage();
                }

                showJoinAlert(model.alertType, model.alertTitle, model.alertMessage);

                getSelf().setAttendState(AttendState.Active);
                // A talk session whose remote member is still Inviting moves to Calling rather
                // than staying in Joining.
                if (isCallingRemote()) {
                    switchState(ConfState.Calling);
                }

                applyJoinResult(false, model);

                if (preset.isDefaultPublishEnabled()) {
                    boolean useOption = getSessionConfig().getProperty(SessionConfig.GrayKey.OPT_PUBLISH_FLOW);
                    // Reads as useOption || (!publishOnMcsJoined && !joinAppAfterMedia): publish
                    // here when the gray key asks for it, or when no earlier step was set to
                    // publish.
                    if (useOption || !mediaPolicy.publishOnMcsJoined() && !mediaPolicy.joinAppAfterMedia()) {
                        publishCameraDefault();
                    }
                }
                checkSwitchRunning();

                // The heartbeat sequence is reset only when the server sent one; the period is
                // applied even when absent, through ConvertUtil2.toLong.
                if (null != model.statusSeqNum) {
                    heartbeat.resetStatusSeqNum(ConvertUtil2.toLong(model.statusSeqNum));
                }

                heartbeat.setHeartbeatPeriod(ConvertUtil2.toLong(model.heartBeatPeriodMillis));
                heartbeat.setHeartbeatEnabled(true);
                ThreadUtils2.callOnMain(b, (Object) null);
            }

            // Failure records the error, clears appJoining while appJoined stays false, ends the
            // session with 10007 and only then reports to the callback.
            @Override
            public void onFailure(String errorCode, String errorMsg, Throwable exception) {
                CallResult result = CallResult.ofCode(errorCode, errorMsg);
                result.setExtra(errorMsg);
                reportError(result);
                DDLog.b(TAG, StringUtils3.concat("app join conf failed: ", getLocalUserId(), CallResult.toText(result)));
                appJoining = false;
                StatisticHelper.getInstance().failRecord(entry, result);
                confStatistics.failConnect(result);
                SessionObserver.getInstance().onSessionStopResult(MoziConfSession.this, result);
                finishWithCode(10007);
                ThreadUtils2.callOnMain((Callback3<?>) b, result);
            }
        });
    }

    /**
     * Only alert type 1 with a non-empty message is kept, as a statistics extra. With the v2
     * dialog key it is stored as JSON, so title "T" and message "M" give
     * {"alert_title":"T","alert_message":"M"} and an empty title is left out; without the key the
     * plain message is stored.
     */
    private void showJoinAlert(Integer type, String title, String message) {
        if (type == null || TextUtils.isEmpty(message)) {
            return;
        }
        DDLog.d(TAG, "showJoinAlertMessage: type = " + type + "; title=" + title + " message=" + message);
        if (type == 1) {
            if (!getSessionConfig().getProperty(SessionConfig.GrayKey.IS_JOIN_ALERT_DIALOG_V2)) {
                getStatistics().putExtra("k_local_ext_join_alert_message", message);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject();
                    if (!TextUtils.isEmpty(title)) {
                        jsonObject.put("alert_title", title);
                    }
                    jsonObject.put("alert_message", message);
                    getStatistics().putExtra("k_local_ext_join_alert_message", jsonObject.toString());
                } catch (JSONException e) {
                    DDLog.a(TAG, "showJoinAlertMessage", e);
                }
            }
        }
    }

    /**
     * A null or empty list does nothing. With the async conf-info gray key on, the member update
     * is bracketed by posted start and finish notices. Every stream group is then visited with a
     * filter that returns false, used only to re-sync each participant's publish state.
     */
    private void syncUsers(List<MoziConfUserModel> list, boolean isIncrement) {
        if (CollectionUtils4.isEmpty(list)) {
            return;
        }

        McsClient session = getNetworkMonitor();
        if (session != null && session.getSdkClient().getSessionConfig().getProperty(OwtSessionConfig.GrayKey.IS_ASYNC_CONF_INFO_ENABLE)) {
            startAsyncSync();
        }
        memberManager.handleUserModelList(list, null, isIncrement);
        session.forEachStreamGroup(new Filter4<RemoteParticipant>() {
            @Override
            public boolean accept(RemoteParticipant participant) {
                syncParticipant(participant);
                return false;
            }
        });
        if (session != null && session.getSdkClient().getSessionConfig().getProperty(OwtSessionConfig.GrayKey.IS_ASYNC_CONF_INFO_ENABLE)) {
            finishAsyncSync();
        }
    }

    @Override
    protected void notifyStateChange(ConfState lastState, ConfState state) {
        if (state == ConfState.Running) {
            mcsSession.leave();
        }
        super.notifyStateChange(lastState, state);
    }

    /**
     * Writes the given value as the scene, rebuilds the media policy from it and notifies lock
     * listeners with old and new values; onMemberAdd calls it with null.
     */
    @Override
    public void setPassword(String password) {
        String lastPassword = confInfo.getScene();
        confInfo.setScene(password);
        mediaPolicy = ConfBizDelegateFactory.create(getConfType(), password, getEngineType(), getSessionConfig());

        for (IConfSession.LockStatusListener listener : actionListeners) {
            if (null != listener) {
                listener.onLockInfoChange(lastPassword, password);
            }
        }
    }

    /**
     * A self that is already Active leaves with code 0 through startCall instead. Otherwise the
     * join failure is reported without waiting for the RPC result, and the end code passes through
     * ConfSessionUtil.toErrorCode before destroy.
     */
    @Override
    public void reject(ErrorCode2 code) {
        actionTracer.checkThreadFor("reject");
        DDLog.d(TAG, "reject " + getLocalUserId() + ErrorCode2.describe(code));

        SessionObserver.getInstance().onErrorCode(this, code);
        if (getSelf().getAttendState() == AttendState.Active) {
            startCall();
            return;
        }

        MoziJoinConfFailModel model = new MoziJoinConfFailModel();
        model.conferenceId = getLocalUserId();
        model.participantId = getCorpId();
        if (null != code) {
            model.subStatus = code.getCode();
        }

        rpcClient.reportJoinConfFail(model, new RpcCallback<MoziJoinConfFailResultModel>() {
            @Override
            public void onResult(MoziJoinConfFailResultModel result) {
                DDLog.d(TAG, "reject success");
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, Throwable exception) {
                DDLog.b(TAG, "reject failed " + CallResult.ofCode(errorCode, errorMsg));
            }
        });

        terminateCode = ConfSessionUtil.toErrorCode(code);
        clearMembers();
    }

    @Override
    public void startCall() {
        setRetryCount(0);
    }

    @Override
    public void hangUp() {
        // A talk session whose remote member is still Inviting ends with 15487, any other session
        // with 10004.
        if (isCallingRemote()) {
            updateRole(15487);
        } else {
            updateRole(10004);
        }
    }

    /**
     * A self that is not host, under a policy that forbids terminating, only leaves with the code.
     * Terminating an ended conference is ignored. Otherwise the local session is destroyed first
     * and the server conference closed after; code 10014 closes with reason
     * "user_arrive_max_duration", other codes with no reason.
     */
    @Override
    public void updateRole(int code) {
        actionTracer.checkThreadFor("terminate");
        DDLog.d(TAG, "terminate " + getLocalUserId() + " code: " + code);
        if (!getSelf().isHost() && !mediaPolicy.canTerminate()) {
            setRetryCount(code);
            return;
        }

        if (getState() == ConfState.Ended) {
            DDLog.d(TAG, "conf has ended, duplicate terminate.");
            return;
        }

        terminateCode = code;
        clearMembers();
        if (code == 10014) {
            onAllocated("user_arrive_max_duration");
        } else {
            closeConf();
        }
    }

    private boolean isAttendActive() {
        return getSelf().getAttendState() == AttendState.Active;
    }

    /**
     * Starts the server join at most once and not too early: only in Joining, not while joinApp
     * runs and not once self is Active. When the policy joins the app after media and the camera
     * publishes by default, it also waits until audio is published and subscribed; publishCamera
     * and initAudioSubscription call this again on success, so the later of the two triggers the
     * join. A null preset counts as default publishing.
     */
    private void checkJoinApp() {
        if (getState() != ConfState.Joining) {
            return;
        }

        if (appJoining || isAttendActive()) {
            return;
        }

        DDLog.d(TAG, "checkJoinApp");
        ConfLayout mediaPolicy = this.mediaPolicy;
        ConfPreset preset = this.preset;
        if (mediaPolicy != null && mediaPolicy.joinAppAfterMedia() && (preset == null || preset.isDefaultPublishEnabled())
                && !mcsSession.isInConference()) {
            if (!mcsSession.checkDestroyed().isRunning()) {
                DDLog.d(TAG, "will not join app, not audio published yet");
                return;
            }

            if (!mcsSession.getServiceName().isAudioSubscribed()) {
                DDLog.d(TAG, "will not join app, not audio subscribed yet");
                return;
            }
        }

        joinAppInternal();
    }

    /**
     * Completes joinCallback with the server join's outcome and nulls it; if notifyJoinFailed
     * already took it, nothing more is reported.
     */
    private void joinAppInternal() {
        joinApp(new Callback3() {
            @Override
            public void onSuccess3(Object result) {
                if (joinCallback != null) {
                    ThreadUtils2.callOnMain(joinCallback, (Object) null);
                    joinCallback = null;
                }
            }

            @Override
            public void onFailure(CallResult result) {
                if (joinCallback != null) {
                    ThreadUtils2.callOnMain((Callback3<?>) joinCallback, result);
                    joinCallback = null;
                }
            }
        });
    }

    /**
     * Moves Calling or Joining to Running once ready; it is called after the server join and after
     * each publish or subscribe success. Self must be Active, and in a talk session the other
     * member too. When the policy needs no audio readiness or mcsSession.isInConference() is true,
     * Running follows at once; otherwise audio must be published and subscribed, after which MCU
     * forward mode switches directly and other modes also need mcsSession.isDestroyed() to be
     * true.
     */
    private void checkSwitchRunning() {
        if (getState() != ConfState.Calling && getState() != ConfState.Joining) {
            return;
        }
        DDLog.d(TAG, "checkSwitchRunning");

        if (getSelf().getAttendState() != AttendState.Active) {
            DDLog.d(TAG, "will not switch to running, not app joined yet");
            return;
        }

        if (confInfo.isTalkSession()) {
            // getLocalMember returns the member manager's remote member, the other party in a talk
            // session.
            ConfMember remoteMember = getLocalMember();
            if (remoteMember == null || remoteMember.getAttendState() != AttendState.Active) {
                DDLog.d(TAG, "will not switch to running, remote not app joined yet");
                return;
            }
        }

        ConfLayout mediaPolicy = this.mediaPolicy;
        if (mediaPolicy == null || !mediaPolicy.needAudioReadyBeforeRunning() || mcsSession.isInConference()) {
            switchState(ConfState.Running);
            return;
        }

        if (!mcsSession.checkDestroyed().isRunning()) {
            DDLog.d(TAG, "will not switch to running, not audio published yet");
            return;
        }

        if (!mcsSession.getServiceName().isAudioSubscribed()) {
            DDLog.d(TAG, "will not switch to running, not audio subscribed yet");
            return;
        }

        if (mediaPolicy.getForwardMode() == ForwardMode.MCU) {
            switchState(ConfState.Running);
        } else if (mcsSession.isDestroyed()) {
            switchState(ConfState.Running);
        }
    }

    /**
     * First member that is not self, found through the member manager's filter.
     */
    private ConfMember getRemoteMember() {
        return findMember(new Filter3<ConfMember>() {
            @Override
            public boolean filter(ConfMember member) {
                return member != null && !member.isSelf();
            }
        });
    }

    private boolean isBothActive() {
        boolean isBothActive = getSelf().getAttendState() == AttendState.Active;
        if (isBothActive && confInfo.isTalkSession()) {
            ConfMember remoteMember = getRemoteMember();
            isBothActive = remoteMember != null && remoteMember.getAttendState() == AttendState.Active;
        }

        return isBothActive;
    }

    private void closeConf() {
        onAllocated(null);
    }

    /**
     * Sends the close RPC only when an access code exists; subStatus is set only for end code 23,
     * and flushPendingTasks runs when the RPC returns, on success or failure.
     */
    private void onAllocated(String reason) {
        DDLog.d(TAG, "close conf " + getLocalUserId());
        if (TextUtils.isEmpty(getLocalUserId())) {
            return;
        }

        MoziCloseConfModel model = new MoziCloseConfModel();
        model.conferenceId = getLocalUserId();
        model.participantId = getCorpId();
        int code = terminateCode;
        if (code == 23) {
            model.subStatus = code;
        }
        model.reason = reason;

        final ReportEntry entry = StatisticHelper.getInstance().createRecord(this, "app_close");

        SessionObserver.getInstance().onSessionCode(this, terminateCode);
        rpcClient.closeConf(model, new RpcCallback<MoziCloseConfResultModel>() {
            @Override
            public void onResult(MoziCloseConfResultModel model) {
                StatisticHelper.getInstance().completeRecord(entry);
                DDLog.d(TAG, "terminate rpc success " + getLocalUserId());
                flushPendingTasks();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, Throwable exception) {
                StatisticHelper.getInstance().failRecord(entry, CallResult.ofCode(errorCode, errorMsg));
                DDLog.d(TAG, "terminate rpc fail " + getLocalUserId());
                flushPendingTasks();
            }
        });
    }

    private boolean isConfInProgressOrOther() {
        return getState() == ConfState.Running
                || getState() == ConfState.Calling
                || getState() == ConfState.Joining;
    }

    /**
     * True only in a talk session whose first non-self member is still Inviting.
     */
    private boolean isCallingRemote() {
        if (!confInfo.isTalkSession()) {
            return false;
        }

        ConfMember member = findMember(new Filter3<ConfMember>() {
            @Override
            public boolean filter(ConfMember member) {
                return member != null && !member.isSelf();
            }
        });

        return member != null && member.getAttendState() == AttendState.Inviting;
    }

    /**
     * With the thread-model gray key the leave is posted to the main thread and runs after this
     * call returns; otherwise it runs now, synchronized on the session.
     */
    @Override
    public void setRetryCount(final int code) {
        actionTracer.checkThreadFor("leave");
        if (getSessionConfig().getProperty(SessionConfig.GrayKey.FIX_OWT_THREAD_MODEL)) {
            ThreadDispatcher.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    leaveInternal(code);
                }
            });
        } else {
            synchronized (this) {
                leaveInternal(code);
            }
        }
    }

    /**
     * A second end is ignored. needsLeave must be computed before destroy, which switches the
     * state to Ended. The leave RPC goes out only with a conference id, in Running or Calling, and
     * for codes other than 65200, 10002 and 10006; for example setRetryCount(10004) from Running sends it,
     * setRetryCount(10009) from Joining does not. flushPendingTasks then runs from the RPC callback when
     * sent, otherwise right after destroy.
     */
    private void leaveInternal(final int code) {
        DDLog.d(TAG, "leave " + code + ", " + getLocalUserId());

        if (getState() == ConfState.Ended) {
            return;
        }

        terminateCode = code;

        boolean needsLeave = !TextUtils.isEmpty(getLocalUserId()) && (getState() == ConfState.Running || getState() == ConfState.Calling)
                && terminateCode != 65200
                && terminateCode != 10002
                && terminateCode != 10006;

        SessionObserver.getInstance().onSessionIntFlag(this, code, needsLeave);

        if (needsLeave) { // only a joined conf needs the leave rpc
            MoziLeaveConfModel model = new MoziLeaveConfModel();
            model.conferenceId = getLocalUserId();
            model.participantId = getCorpId();
            model.subStatus = getLeaveSubStatus();

            final ReportEntry entry = StatisticHelper.getInstance().createRecord(this, "app_leave");
            rpcClient.leaveConf(model, new RpcCallback<MoziLeaveConfResultModel>() {
                @Override
                public void onResult(MoziLeaveConfResultModel model) {
                    StatisticHelper.getInstance().completeRecord(entry);
                    DDLog.d(TAG, "leave rpc success " + getLocalUserId());
                    flushPendingTasks();
                }

                @Override
                public void onFailure(String errorCode, String errorMsg, Throwable exception) {
                    CallResult result = CallResult.ofCode(errorCode, errorMsg);
                    StatisticHelper.getInstance().failRecord(entry, result);
                    DDLog.d(TAG, StringUtils3.concat("leave rpc fail ", getLocalUserId(), " ,", CallResult.toText(result)));
                    flushPendingTasks();
                }
            });
        }

        clearMembers();

        if (!needsLeave) {
            flushPendingTasks();
        }
    }

    /**
     * Maps the end code to the leave RPC's sub-status: 10005 gives 27, 16002 gives 26, 10003 gives
     * 28, while 23, 33, 34 and 35 pass through unchanged; every other code, such as 10004, gives
     * null.
     */
    private Integer getLeaveSubStatus() {
        int code = terminateCode;
        if (code == 10005) {
            return 27;
        } else if (code == 16002) {
            return 26;
        } else if (code == 23) {
            return code;
        } else if (code == 10003) {
            return 28;
        } else if (code == 33) {
            return 33;
        } else if (code == 34) {
            return 34;
        } else if (code == 35) {
            return 35;
        }
        return null;
    }

    @Override
    public int getOnlineMemberCount() {
        return terminateCode;
    }

    /**
     * super.clearMembers runs first on every call, even for an ended session; the local teardown then
     * runs only if the state is not yet Ended, and destroyInternal ends by switching to Ended.
     */
    @Override
    public void clearMembers() {
        actionTracer.checkThreadFor("destroy");

        super.clearMembers();

        if (getState() == ConfState.Ended) {
            return;
        }

        destroyInternal();
    }

    /**
     * Keeps the first end code: once Ended, a later failure neither overwrites terminateCode nor
     * destroys again.
     */
    private void finishWithCode(int code) {
        if (getState() == ConfState.Ended) {
            return;
        }

        terminateCode = code;
        clearMembers();
    }

    /**
     * Releases audio route, media client, members, services, mic control, heartbeat and RPC client
     * in one try block, so an exception skips the remaining releases but not the state change
     * below; it is logged and passed to RuntimeChecks.rethrowIfDebug. A session still in Joining
     * reports an error event with the end code before switching to Ended, and the DDLog bridge is
     * detached last.
     */
    private void destroyInternal() {
        DDLog.d(TAG, StringUtils3.concat("conf destroy ", getLocalUserId(), " end code: ", String.valueOf(terminateCode)));
        try {
            if (audioDeviceHandle != null) {
                audioDeviceHandle.release();
            }

            mcsSession.release();
            memberManager.detachSession();
            serviceRegistry.onDestroy();
            mediaController.cancel();

            heartbeat.setHeartbeatEnabled(false);

            if (rpcClient != null) {
                rpcClient.release();
            }
        } catch (Throwable e) {
            DDLog.a(TAG, e);
            DDLog.c(TAG, "conf session destroy exception " + e.getMessage());
            RuntimeChecks.rethrowIfDebug(e);
        }

        if (getState() == ConfState.Joining) {
            SessionObserver.getInstance().onSessionError(this, terminateCode, "");
        }

        switchState(ConfState.Ended);
        setLoggerSink(false);
    }

    /**
     * Fails the pending join callback once on the main thread and clears it.
     */
    private void notifyJoinFailed(CallResult result) {
        if (null != joinCallback) {
            DDLog.d(TAG, "destroyInternal call mJoinCallback");
            ThreadUtils2.callOnMain((Callback3<?>) joinCallback, result);
            joinCallback = null;
        }
    }

    /**
     * For a session already Ended, runs destroyInternal again and returns true so the caller stops
     * its flow.
     */
    private boolean checkEnded() {
        if (getState() == ConfState.Ended) {
            DDLog.a(TAG, "conf has been destroyed");
            destroyInternal();
            return true;
        }

        return false;
    }

    /**
     * Routes DDLog output to WebRTC Logging under tag "MoziLog" as "tag : message"; Debug and Info
     * both go to the debug level and any other level is dropped. Passing false detaches the logger
     * from DDLog.
     */
    private void setLoggerSink(boolean enable) {
        if (enable) {
            DDLog.b(new DDLog.Logger() {
                @Override
                public void log(LogLevel level, String tag, String message) {
                    switch (level) {
                        case Debug:
                        case Info:
                            Logging.d("MoziLog", StringUtils3.concat(tag, " : ", message));
                            break;
                        case Warning:
                            Logging.w("MoziLog", StringUtils3.concat(tag, " : ", message));
                            break;
                        case Error:
                            Logging.e("MoziLog", StringUtils3.concat(tag, " : ", message));
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            DDLog.b((DDLog.Logger) null);
        }
    }

    @Override
    public void setHostLevel(int hostLevel) {
        cameraController.setState(hostLevel);
    }

    @Override
    public void dispose() {
        actionTracer.checkThreadFor("grantAudioRecordPermission");
        mcsSession.getSession();
    }

    @Override
    @Deprecated
    public void setLegacyMode(boolean enabled) {
        if (enabled) {
            dispose();
        }
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void bindRender(IConfRender render, Callback3 callback) {}

    private void publishCameraDefault() {
        publishCamera(false);
    }

    /**
     * Publishes the "camera" stream with autoMute taken from the preset's video-track setting. On
     * success, ignored once ended, self is marked as camera publishing, the video track is set
     * when isRunning is false and the audio track when isPaused is false; under the audio-mute
     * gray feature only tracks already published are touched. A host member then pushes the live
     * stream, and the join flow continues through checkJoinApp or checkSwitchRunning.
     */
    private void publishCamera(boolean forceRelay) {
        PublishService.PublishOptions2 options = new PublishService.PublishOptions2("camera");
        options.autoMute = preset.isVideoTrackEnabled();
        options.forceRelay = forceRelay;
        getPublishService().publish(options, new Callback3() {
            @Override
            public void onSuccess3(Object result) {
                DDLog.d(TAG, "publish success");
                if (getState() == ConfState.Ended) {
                    return;
                }

                getSelf().setPublishState(PublishState.CameraPublish);

                if (GrayFeatures.isAudioMuteFixEnabled(MoziConfSession.this)) {
                    if (!isRunning() && getPublishService().isTrackPublished("camera", TrackType.Video)) {
                        getPublishService().setTrackEnabled("camera", MediaConstraints.TrackKind.VIDEO, true, null);
                    }
                    if (!isPaused() && getPublishService().isTrackPublished("camera", TrackType.Audio)) {
                        getPublishService().setTrackEnabled("camera", MediaConstraints.TrackKind.AUDIO, true, null);
                    }
                } else {
                    if (!isRunning()) {
                        getPublishService().setTrackEnabled("camera", MediaConstraints.TrackKind.VIDEO, true, null);
                    }
                    if (!isPaused()) {
                        getPublishService().setTrackEnabled("camera", MediaConstraints.TrackKind.AUDIO, true, null);
                    }
                }

                if (getSelf().isHost()) {
                    pushLiveStream();
                }

                if (mediaPolicy.joinAppAfterMedia()) {
                    checkJoinApp();
                } else {
                    checkSwitchRunning();
                }
            }

            @Override
            public void onFailure(CallResult result) {
                DDLog.b(TAG, "publish failed " + CallResult.toText(result));
                reportError(result);

                int code;
                // Publish failure ends with 50413 when the code text is "50413" and with 10008
                // otherwise, then fails the pending join callback.
                if (String.valueOf(50413).equals(result.getCodeText())) {
                    code = 50413;
                } else {
                    code = 10008;
                }

                setRetryCount(code);
                notifyJoinFailed(result);
            }
        });
    }

    /**
     * Asks the server to push the local stream to the conference's join URL, sent as rtmpUrl; only
     * after that succeeds is the layout set, and failure is only logged.
     */
    private void pushLiveStream() {
        PushLiveStreamModel request = new PushLiveStreamModel();
        request.conferenceId = getLocalUserId();
        request.rtmpUrl = confInfo.getJoinUrl();
        SubscribedStream2 stream = mcsSession.getLocalStream();
        if (null != stream) {
            request.streamId = stream.getId();
        }

        rpcClient.pushLiveStream(request, new RpcCallback<CommonResultModel>() {
            @Override
            public void onResult(CommonResultModel result) {
                DDLog.d(TAG, "pushLiveStream success");
                setLayout();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, Throwable exception) {
                DDLog.c(TAG, "pushLiveStream failed: " + CallResult.ofCode(errorCode, errorMsg));
            }
        });
    }

    /**
     * The layout RPC goes out only when a conference id, a local stream id and a screen stream all
     * exist, since layoutConfig is filled only from the screen stream; that stream gets one
     * rectangular region with id "1", no box and the default area.
     */
    private void setLayout() {
        SetLayoutModel model = new SetLayoutModel();
        model.conferenceId = getLocalUserId();
        SubscribedStream2 stream = mcsSession.getLocalStream();
        if (null != stream) {
            model.streamId = stream.getId();
        }
        if (null != mcsSession.getScreenStream()) {
            LayoutConfigSetter.Stream.Region.Area2 area = LayoutConfigSetter.Stream.Region.Area2.defaultArea();
            LayoutConfigSetter.Stream.Region region = new LayoutConfigSetter.Stream.Region.Builder()
                    .setId("1")
                    .setHasBox(false)
                    .setShape(LayoutConfigSetter.Stream.Region.Shape.RECT)
                    .setArea(area)
                    .build();
            LayoutConfigSetter.Stream stream1 = new LayoutConfigSetter.Stream(mcsSession.getScreenStream().getId(), region);
            LayoutConfigSetter configSetter = LayoutConfigSetter.ofStream(stream1);
            model.layoutConfig = configSetter.toJsonString();
        }

        if (TextUtils.isEmpty(model.conferenceId) || TextUtils.isEmpty(model.streamId) || TextUtils.isEmpty(model.layoutConfig)) {
            DDLog.d(TAG, "setLayout failed: illegal args");
            return;
        }

        rpcClient.setLayout(model, new RpcCallback<CommonResultModel>() {
            @Override
            public void onResult(CommonResultModel result) {
                DDLog.d(TAG, "setLayout success");
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, Throwable exception) {
                DDLog.d(TAG, "setLayout failed: " + CallResult.ofCode(errorCode, errorMsg));
            }
        });
    }

    /**
     * A policy that forbids mic wins; otherwise a host(true) self may open it, with flag two only
     * a member with mic granted may, and otherwise it is allowed unless flag one is set.
     */
    private boolean canOpenMic() {
        ConfLayout mediaPolicy = this.mediaPolicy;
        if (null != mediaPolicy && !mediaPolicy.isMicAllowed()) {
            return false;
        }

        if (null != getSelf() && getSelf().isHost(true)) {
            return true;

        } else if (confInfo.hasFlagTwo()) {
            return ConfMemberUtil.hasMicGranted(getSelf());
        } else {
            return !confInfo.hasFlagOne();
        }
    }

    /**
     * Compares the other active members with MuteOnJoinUtils' threshold; a forbidding policy, a
     * host(true) self, flag two or a preset with mic closed never count as over the limit.
     * Example: threshold 6 and 7 active members including an Active self gives 6 others, and 6 >=
     * 6 is over the limit.
     */
    private boolean isMicOverLimit() {
        ConfLayout mediaPolicy = this.mediaPolicy;
        if (null != mediaPolicy && !mediaPolicy.isMicAllowed()) {
            return false;
        }

        if (null != getSelf() && getSelf().isHost(true)) {
            return false;

        } else if (confInfo.hasFlagTwo()) {
            return false;
        } else {
            ConfPreset preset = this.preset;
            if (null != preset && !preset.isMicOpen()) {
                return false;
            }

            int threshold = MuteOnJoinUtils.getMuteOnJoinThreshold(this);
            int activeCount = memberManager.getActiveMemberCount();
            // the active count includes the local member once joined
            if (memberManager.getSelfMember().getAttendState() == AttendState.Active) {
                activeCount = activeCount - 1;
            }
            return activeCount >= threshold;
        }
    }

    /**
     * The camera may open only when the session is not downgraded and a policy exists that
     * supports video and allows the camera.
     */
    private boolean canOpenCamera() {
        boolean downgraded = ConfSessionUtil.isDowngraded(this);
        return !downgraded && null != mediaPolicy && mediaPolicy.isVideoSupported() && mediaPolicy.isCameraAllowed();
    }

    @Override
    public boolean isRunning() {
        return cameraController.isLocked();
    }

    @Override
    public void setMirror(boolean mirrored) {
        setVideoEnabled(mirrored, ConfMember.StateCause.Unknown);
    }

    @Override
    public void setVideoEnabled(boolean enabled, ConfMember.StateCause cause) {
        setVideoEnabledWithCallback(enabled, cause, null);
    }

    /**
     * Local camera toggle. Under the restrict gray feature an open request is refused once Running
     * with ready conf info, showing only the message. A Self cause while the preset is not yet
     * applied rewrites the preset, so applyJoinResult keeps the user's choice. The status report
     * is skipped for PstnMode and LocalOnly causes and outside Joining, Calling and Running; a
     * PstnMode cause also leaves the published video track untouched.
     */
    @Override
    public void setVideoEnabledWithCallback(final boolean enabled, final ConfMember.StateCause cause, final Callback3 callback) {
        actionTracer.checkThreadFor("toggleCamera");

        DDLog.d(TAG, StringUtils3.concat("toggleCamera, isOpen: ", String.valueOf(enabled), "cause: ", cause == null ? null : cause.name()));

        SessionObserver.getInstance().onMemberStopped(this, enabled, cause);

        if (GrayFeatures.isCameraRestrictEnabled(MoziConfSession.this)
                && enabled && getState() == ConfState.Running && getConfInfo().isReady()) {
            DebugLog.logDebug(TAG, "conf is camera restrict now, so return");
            showCameraRestrictMessage();
            return;
        }

        cameraState = enabled ? 1 : 2;

        if (cause == ConfMember.StateCause.Self) {
            ConfPreset preset = this.preset;
            if (null != preset && !preset.isApplied() && this.preset.isCameraOpen() != enabled) {
                // keep the preset in line with the user's choice until it is applied
                this.preset.setCameraOpen(enabled);
            }
        }

        cameraController.queryStateWithOptions(enabled, callback);

        getSelf().setCameraOpen(enabled, cause);
        if (isConfInProgressOrOther() && isCameraCauseAllowed(cause)) {
            if (GrayFeatures.isCameraRestrictEnabled(MoziConfSession.this)
                    && enabled) {
                // Captured when the report starts; a response applies only if it is not older than
                // the last accepted one. Example: reports started at 100 and 200, the response for
                // 200 arrives first and stores 200, so the response for 100 is dropped.
                final long now = SystemClock.elapsedRealtime();
                sendMessageWithCallback(new ParamSet(null, new Integer[]{8}),
                    new Callback3<MoziUserStatusChangeResultModel>() {
                    @Override
                    public void onSuccess3(MoziUserStatusChangeResultModel result) {
                        if (now < lastCameraReportTime) {
                            DebugLog.logDebug(TAG, "toggle camera reportSelfStatus time is : "
                                    + now + " lastCameraReportTime is : " + lastCameraReportTime);
                            return;
                        }
                        lastCameraReportTime = now;
                        if (result == null) {
                            DebugLog.logDebug(TAG, "toggle camera reportSelfStatus resultModel == null");
                            return;
                        }
                        DebugLog.logDebug(TAG, "toggle camera reportSelfStatus cameraOpenLimit result is: "
                                + result.cameraOpenLimited);
                        // A server limit closes the camera with LocalOnly, which sends no further
                        // report, but only while isRunning holds.
                        if (ConvertUtil2.toBoolean((Object) result.cameraOpenLimited)) {
                            showCameraRestrictMessage();
                            if (isRunning()) {
                                setVideoEnabled(false, ConfMember.StateCause.LocalOnly);
                            }
                        }
                    }

                    @Override
                    public void onFailure(CallResult result) {
                        DebugLog.logDebug(TAG, "toggle camera reportSelfStatus onException ," + CallResult.toText(result));
                    }
                });
            } else {
                // Without restrict checking the change is reported with level 8 and no callback.
                setSubscribeLevels(8);
            }
        }

        if (isNotPstnCause(cause)) {
            if (GrayFeatures.isAudioMuteFixEnabled(this)) {
                if (getPublishService().isTrackPublished("camera", TrackType.Video)) {
                    getPublishService().setTrackEnabled("camera", MediaConstraints.TrackKind.VIDEO, !enabled, null);
                }
            } else {
                if (getPublishService().isPublishing("camera")) {
                    getPublishService().setTrackEnabled("camera", MediaConstraints.TrackKind.VIDEO, !enabled, null);
                }
            }
        }
    }

    /**
     * Stores the current elapsed time, so every call writes a distinct value under the same key.
     */
    private void showCameraRestrictMessage() {
        getStatistics().putExtra("k_local_ext_open_camera_restrict_message", String.valueOf(SystemClock.elapsedRealtime()));
    }

    private boolean isCameraCauseAllowed(ConfMember.StateCause cause) {
        return cause != ConfMember.StateCause.PstnMode && cause != ConfMember.StateCause.LocalOnly;
    }

    private boolean isNotPstnCause(ConfMember.StateCause cause) {
        return cause != ConfMember.StateCause.PstnMode;
    }

    /**
     * A null state is ignored and keeps any earlier pending state.
     */
    @Override
    public void setRoomListener(LevelState state) {
        if (null == state) {
            return;
        }

        pendingCameraState = state;
    }

    /**
     * The pending state is cleared before the check, then applied through setMirror only when its
     * level equals the media control's current state; a state with another level is dropped.
     */
    @Override
    public void pause() {
        LevelState state = pendingCameraState;
        pendingCameraState = null;
        if (state == null || state.getLevel() != cameraController.getState()) {
            return;
        }

        setMirror(state.isEnabled());
    }

    /**
     * Passes the facing flag to setMutedWithOptions and reports the switch-camera success or
     * failure code through SessionObserver, with error code, message and tips as extras when a
     * failure result exists.
     */
    @Override
    public void setNoiseSuppression(boolean facingFront) {
        actionTracer.checkThreadFor("switchCamera");

        DDLog.d(TAG, "switchCamera: " + facingFront);
        SessionObserver.getInstance().onSessionEndedFlag(this, facingFront);
        cameraController.setMutedWithOptions(facingFront, new Callback3() {
            @Override
            public void onSuccess3(Object result) {
                SessionObserver.getInstance().onSessionExtras(MoziConfSession.this, McsCode.kMcsSwitchCameraSuccess.getCode(), (Map<String, String>) null);
            }

            @Override
            public void onFailure(CallResult result) {
                DDLog.d(TAG, "switch camera failed: " + CallResult.toText(result));
                Map<String, String> extra = null;
                if (result != null) {
                    extra = new HashMap<>(3);
                    extra.put("errorCode", result.getCodeText());
                    extra.put("errorMsg", result.getMessage());
                    extra.put("errorTips", result.getExtra());
                }

                SessionObserver.getInstance().onSessionExtras(MoziConfSession.this, McsCode.kMcsSwitchCameraFail.getCode(), extra);
            }
        });
    }

    /**
     * Same reporting as setNoiseSuppression, but the camera source comes from the intent, and
     * facing 1 is reported as the front camera.
     */
    @Override
    public void setLogCallback(final CameraIntent intent) {
        actionTracer.checkThreadFor("switchCamera");

        DDLog.d(TAG, "switchCamera: " + intent);
        SessionObserver.getInstance().onSessionEndedFlag(this, intent.getFacing() == 1);
        cameraController.applySource(intent, new Callback3() {
            @Override
            public void onSuccess3(Object result) {
                SessionObserver.getInstance().onSessionExtras(MoziConfSession.this, McsCode.kMcsSwitchCameraSuccess.getCode(), (Map<String, String>) null);
            }

            @Override
            public void onFailure(CallResult result) {
                DDLog.d(TAG, "switch camera failed: " + CallResult.toText(result));
                Map<String, String> extra = null;
                if (result != null) {
                    extra = new HashMap<>(3);
                    extra.put("errorCode", result.getCodeText());
                    extra.put("errorMsg", result.getMessage());
                    extra.put("errorTips", result.getExtra());
                }

                SessionObserver.getInstance().onSessionExtras(MoziConfSession.this, McsCode.kMcsSwitchCameraFail.getCode(), extra);
            }
        });
    }

    /**
     * isActive reports the front-facing flag that applyJoinResult stores with setEnabled, so this
     * flips the facing.
     */
    @Override
    public void resume() {
        setNoiseSuppression(!cameraController.isActive());
    }

    @Override
    public void setScreenShare(boolean mute, MemberStateInfo params) {
        actionTracer.checkThreadFor("toggleMic");
        mediaController.onJoinStatus(mute, params);
    }

    /**
     * Applies the open state to every remote member the filter accepts; a null filter selects all
     * remote members, and self is always excluded.
     */
    @Override
    public void changeMemberStates(final Filter3<ConfMember> filter, boolean open, String reason, ConfMember.StateCause cause) {
        List<ConfMember> members = filterMembers(new Filter3<ConfMember>() {
            @Override
            public boolean filter(ConfMember member) {
                if (member != null && !member.isSelf()) {
                    if (filter == null || filter.filter(member)) {
                        return true;
                    }
                }
                return false;
            }
        });
        if (!CollectionUtils4.isEmpty(members)) {
            for (ConfMember member : members) {
                if (member != null) {
                    DDLog.d(TAG, StringUtils3.concat("toggleMemberVideo, member: " + member.getUid() + ", isOpen: ", String.valueOf(open),
                            "cause: ", cause == null ? null : cause.name()));
                    member.setVideoOpen(open, reason, cause);
                }
            }
        }
    }

    @Override
    public void setEchoCancellation(boolean enabled) {
        mcsSession.setAudioEnabled(enabled);
    }

    @Override
    public void setAutoGainControl(boolean enabled) {
        mcsSession.setVideoEnabled(enabled);
    }

    @Override
    public void setSampleRate(int flag) {
        setMediaFlagInner(flag, 0L);
    }

    @Override
    public void updateNetworkStat(int flag, long modifyTime) {
        setMediaFlagInner(flag, modifyTime);
    }

    /**
     * Ignored before the server join. With a modify time the flag is stored and mute-all runs only
     * for a newer time; without one, mute-all runs when bit 0 changes, so 3 to 2 runs it and 3 to
     * 1 does not. Listeners hear any change of value in both paths.
     */
    private void setMediaFlagInner(int flag, long modifyTime) {
        if (!appJoined) {
            DDLog.a(TAG, "setConfMediaFlagInner before app Join, return");
            return;
        }

        int oldFlag = confInfo.getFlags();
        if (modifyTime > 0L) {
            DDLog.d(TAG, "setConfMediaFlagInner:" + modifyTime + " lastTime:" + confInfo.getMediaFlagLastModifyTime());
            confInfo.setFlags(flag);
            DDLog.a(TAG, "setConfMediaFlag:" + flag + " oldFrag:" + oldFlag);
            // only a newer flag triggers mute all
            if (modifyTime > confInfo.getMediaFlagLastModifyTime()) {
                confInfo.setMediaFlagLastModifyTime(modifyTime);
                applyMuteAll(flag);
            }
            if (oldFlag != flag) {
                for (IConfSession.MediaFlagListener listener : mediaFlagListeners) {
                    if (listener != null) {
                        listener.onMediaFlagChanged(oldFlag, flag);
                    }
                }
            }
            return;
        }

        confInfo.setFlags(flag);
        DDLog.a(TAG, "setConfMediaFlag:" + flag + " oldFrag:" + oldFlag);
        if ((oldFlag & 1) != (flag & 1)) {
            applyMuteAll(flag);
        }
        if (oldFlag != flag) {
            for (IConfSession.MediaFlagListener listener : mediaFlagListeners) {
                if (listener != null) {
                    listener.onMediaFlagChanged(oldFlag, flag);
                }
            }
        }
    }

    /**
     * Acts only while Running, and skips a host(true) self and a self that publishes nothing.
     * Example: flag 2 has bit 0 clear, so mute is true and the mic is toggled with the mute-all
     * cause.
     */
    private void applyMuteAll(int flag) {
        if (getState() != ConfState.Running) {
            DDLog.a(TAG, "muteAll not running");
            return;
        }

        // bit 0 cleared means all members are muted
        boolean mute = (flag & 1) == 0;
        if (!getSelf().isHost(true) && getSelf().getPublishState() != PublishState.NotPublish) {
            setScreenShare(mute, new MemberStateInfo(ConfMember.StateCause.Mic_MuteAll, false, isHost() && !mute));
        }
    }

    @Override
    public void setSubscribeLevels(Integer... levels) {
        sendMessage(new ParamSet(null, levels));
    }

    @Override
    public void sendMessage(ParamSet params) {
        sendMessageWithCallback(params, null);
    }

    /**
     * The reporter is created on first use and reused for every later self-status report.
     */
    @Override
    public void sendMessageWithCallback(ParamSet params, Callback3<MoziUserStatusChangeResultModel> callback) {
        if (userStatusUpdater == null) {
            userStatusUpdater = new SelfStatusReporter(this);
        }
        userStatusUpdater.updateUserStatus(params, callback);
    }

    @Override
    public ConfPreset getPreset() {
        return preset;
    }

    @Override
    public EngineType getEngineType() {
        return EngineType.Mcs;
    }

    @Override
    public void setCellularStrategy(CellularStrategy strategy) {
        actionTracer.checkThreadFor("setCellularStrategy");
        mcsSession.setCellularStrategy(strategy);
    }

    @Override
    public CellularStrategy getCellularStrategy() {
        return mcsSession.getCellularStrategy();
    }

    @Override
    public NetworkType getNetworkType() {
        return networkType;
    }

    @Override
    public NetworkQuality getNetworkQuality() {
        return networkQuality;
    }

    /**
     * Reads the mic control's joining state; publishCamera uses this to decide whether to set the
     * audio track.
     */
    @Override
    public boolean isPaused() {
        return mediaController.isJoining();
    }

    @Override
    public void requestStatus(UidList uidList, Callback3 callback) {
        ConfControlService service = getComponent(ConfControlService.class);
        if (service == null) {
            ThreadUtils2.callOnMain((Callback3<?>) callback, CallResult.ofMessages("no control service"));
            return;
        }
        service.sendRecordRequest(uidList, callback);
    }

    /**
     * Re-applies the state with its extra info only when it equals self's current state, then
     * reports levels 5 and 6; the method always returns false.
     */
    @Override
    public boolean updateAttendState(AttendState state, int attendStateInfo) {
        ConfMember self = getSelf();
        if (self != null && self.getAttendState() == state) {
            self.setAttendState(state, attendStateInfo, null);
            setSubscribeLevels(5, 6);
        }
        return false;
    }

    @Override
    public void sendCommandWithCallback(ConfCommand command, Callback3 callback) {
        ConfControlService service = getComponent(ConfControlService.class);
        if (service == null) {
            ThreadUtils2.callOnMain((Callback3<?>) callback, CallResult.ofMessages("no control service"));
            return;
        }
        service.sendConfCommand(command, callback);
    }

    @Override
    public void addPublishListener(ConfCommandHandler handler) {
        if (null != handler) {
            commandDispatcher.register(handler);
        }
    }

    @Override
    public void removePublishListener(ConfCommandHandler handler) {
        if (null != handler) {
            commandDispatcher.unregister(handler);
        }
    }

    /**
     * Incoming commands go to handlers registered through addCommandHandler; a null command is
     * ignored.
     */
    @Override
    public void sendCommand(ConfCommand command) {
        if (null == command) {
            return;
        }
        DDLog.d(TAG, "receive command " + command.getCommandType().name() + " from " + command.getPrimaryAgent());
        commandDispatcher.dispatch(this, command);
    }

    @Override
    public List<ConfMember> filterMembers(Filter3<ConfMember> predicate) {
        return memberManager.getMembers(predicate);
    }

    @Override
    public ConfMember findMember(Filter3<ConfMember> predicate) {
        return memberManager.findMember(predicate);
    }

    /**
     * Finds the remote stream with this uid and returns the member whose session id matches the
     * stream's origin.
     */
    @Override
    public ConfMember getMemberByUid(String uid) {
        Stream2 stream = mcsSession.getRemoteStream(uid);
        return stream == null ? null : getMemberByPhone(stream.getOrigin());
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
    public ConfMember getMemberByName(String name) {
        return memberManager.getMember(name, null);
    }

    @Override
    public ConfMember getMemberByPhone(String phone) {
        return memberManager.getMemberBySession(phone);
    }

    @Override
    public ConfMember getLocalMember() {
        return memberManager.getRemoteMember();
    }

    @Override
    public void addMemberListener(IConfSession.MemberListener listener) {
        memberManager.addMemberListener(listener);
    }

    @Override
    public void removeMemberListener(IConfSession.MemberListener listener) {
        memberManager.removeMemberListener(listener);
    }

    @Override
    public void addLifecycleListener(IConfSession.LifecycleListener listener) {
        memberManager.addSyncInfoListener(listener);
    }

    @Override
    public void removeLifecycleListener(IConfSession.LifecycleListener listener) {
        memberManager.removeSyncInfoListener(listener);
    }

    /**
     * Attaches the render as a sink: for a small flow to the member's first stream, for a large
     * flow to each of its "screen-cast" streams.
     */
    @Override
    public void setMemberMuted(ConfMember member, boolean isLargeFlow, ConfEventListener2 trackRender) {
        if (member != null && trackRender != null) {
            List<SubscribedStream2> streams = getNetworkMonitor().getRemoteStreamsOf(member.getSessionId());
            if (!CollectionUtils4.isEmpty(streams)) {
                if (!isLargeFlow) {
                    streams.get(0).addSink(trackRender);
                } else {
                    for (Stream2 stream : streams) {
                        if ("screen-cast".equals(stream.getType())) {
                            stream.addSink(trackRender);
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the render from the same streams that setMemberMuted would attach it to.
     */
    @Override
    public void setMemberVideo(ConfMember member, boolean isLargeFlow, ConfEventListener2 trackRender) {
        if (member != null && trackRender != null) {
            List<SubscribedStream2> streams = getNetworkMonitor().getRemoteStreamsOf(member.getSessionId());
            if (!CollectionUtils4.isEmpty(streams)) {
                if (!isLargeFlow) {
                    streams.get(0).removeSink(trackRender);
                } else {
                    for (Stream2 stream : streams) {
                        if ("screen-cast".equals(stream.getType())) {
                            stream.removeSink(trackRender);
                        }
                    }
                }
            }
        }
    }

    /**
     * Server URL from ClientInfo access info; an empty string for any other type or before access
     * info arrives.
     */
    @Override
    public String getOwnerId() {
        EmptyMarker accessInfo = this.accessInfo;
        return accessInfo instanceof ClientInfo ? ((ClientInfo) accessInfo).serverUrl : "";
    }

    @Override
    public OwtSessionConfig getOwtConfig() {
        return getNetworkMonitor().getSessionConfig();
    }

    /**
     * Log path of the client's MoziLogComponent, or null when client or component is missing.
     */
    @Override
    public String getToken() {
        if (null != getNetworkMonitor() && null != getNetworkMonitor().getMediaSettings().findModule(MoziLogComponent.class)) {
            return ((MoziLogComponent) getNetworkMonitor().getMediaSettings().findModule(MoziLogComponent.class)).getLogPath();
        } else {
            return null;
        }
    }

    /**
     * The sync helper sees the participant before its publish state is synced.
     */
    @Override
    public void onStreamGroupAdded(RemoteParticipant participant) {
        MemberSyncManager mediaSyncHelper = this.mediaSyncHelper;
        if (null != mediaSyncHelper) {
            mediaSyncHelper.addMember(participant);
        }

        syncParticipant(participant);
    }

    /**
     * The factory unbinds the participant first, then the sync helper drops it, then its publish
     * state is synced against the remaining streams.
     */
    @Override
    public void onStreamGroupRemoved(RemoteParticipant participant) {
        sessionFactory.onSessionUnbound(this, participant);
        MemberSyncManager mediaSyncHelper = this.mediaSyncHelper;
        if (null != mediaSyncHelper) {
            mediaSyncHelper.removeMember(participant);
        }
        syncParticipant(participant);
    }

    /**
     * Posted to the main thread so the notice is ordered with the publish-state syncs posted
     * there.
     */
    private void startAsyncSync() {
        postToOwt(new Runnable() {
            @Override
            public void run() {
                if (memberManager != null) {
                    memberManager.notifySyncStart();
                }
            }
        });
    }

    private void finishAsyncSync() {
        postToOwt(new Runnable() {
            @Override
            public void run() {
                if (null != memberManager) {
                    memberManager.notifySyncFinish();
                    DDLog.d(TAG, "onSyncConferenceInfoFinish");
                }
            }
        });
    }

    /**
     * With the async conf-info gray key on, syncs before the server join are dropped; syncUsers,
     * run from applyConfInfo after the join, visits every stream group again. Otherwise the sync
     * is posted to the main thread.
     */
    private void syncParticipant(final Participant participant) {
        if (getNetworkMonitor() != null && getNetworkMonitor().getSdkClient().getSessionConfig().getProperty(OwtSessionConfig.GrayKey.IS_ASYNC_CONF_INFO_ENABLE) && !appJoined) {
            return;
        }

        postToOwt(new Runnable() {
            @Override
            public void run() {
                syncPublishState(participant);
            }
        });
    }

    /**
     * Sets a remote member's publish state from its current streams: none gives NotPublish and
     * vertical orientation, a "screen-cast" stream gives ScreenPublished, anything else gives
     * CameraPublish, which under the audio-SFU gray key needs a "camera" stream and otherwise
     * leaves the state as it was. An unknown participant in large-conf mode is queried instead.
     */
    private void syncPublishState(Participant participant) {
        if (participant == null) {
            return;
        }

        ConfMember member = getMemberByPhone(participant.getId());
        if (isHost() && member == null) {
            if (TextUtils.isEmpty(participant.getDisplayId())) {
                DDLog.d(TAG, "syncPublishStateInternal uid is null, pid:" + participant.getId());
            }
            Log.d(TAG, "syncPublishStateInternal queryUserByUids, pid:" + participant.getId() + " uid:" + participant.getDisplayId());
            LargeConfService service = getComponent(LargeConfService.class);
            if (null != service) {
                service.queryUser(participant);
            }
        }

        if (member != null && !member.isSelf()) {
            List<SubscribedStream2> streams = getNetworkMonitor().getRemoteStreamsOf(participant.getId());
            if (CollectionUtils4.isEmpty(streams)) {
                member.setPublishState(PublishState.NotPublish);
                member.setOrientationState(Orientation.Vertical);
            } else {
                SubscribedStream2 screenStream = CollectionUtils4.find(streams, new Filter3<SubscribedStream2>() {
                    @Override
                    public boolean filter(SubscribedStream2 stream) {
                        return null != stream && TextUtils.equals(stream.getType(), "screen-cast");
                    }
                });
                if (screenStream != null) {
                    member.setPublishState(PublishState.ScreenPublished);
                } else {
                    if (getSessionConfig().getProperty(SessionConfig.GrayKey.FIX_SUBSCRIBE_AUDIO_SFU)) {
                        SubscribedStream2 cameraStream = CollectionUtils4.find(streams, new Filter3<SubscribedStream2>() {
                            @Override
                            public boolean filter(SubscribedStream2 stream) {
                                return null != stream && TextUtils.equals(stream.getType(), "camera");
                            }
                        });
                        if (cameraStream != null) {
                            member.setPublishState(PublishState.CameraPublish);
                        }
                    } else {
                        member.setPublishState(PublishState.CameraPublish);
                    }
                }

                refreshRemoteAttend();
            }
        }
    }

    /**
     * Registers the stream; its orientation follows resolution changes on the main thread, so
     * 1280x720 is horizontal while 720x1280 or a square is vertical. The owner's publish state is
     * synced when its stream group is known.
     */
    @Override
    public void onRemoteStreamAdded(SubscribedStream2 stream) {
        if (stream == null) {
            return;
        }
        SessionObserver.getInstance().onSessionStringPair(this, stream.getType(), stream.getOrigin());
        final ConfStream confStream = new ConfStream(stream.getId(), stream.getType(), stream.getOrigin());
        stream.addResolutionListener(new Stream2.ResolutionListener() {
            @Override
            public void onResolutionChanged(final int width, final int height) {
                ThreadDispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        confStream.setOrientation(width > height ? Orientation.Horizontal : Orientation.Vertical);
                    }
                });
            }
        });
        streamManager.addStream(confStream);

        RemoteParticipant participant = mcsSession.getStreamGroup(stream.getOrigin());
        if (participant != null) {
            syncParticipant(participant);
        } else {
            boolean useLargeConfLauPublishPidFix = getSessionConfig().getProperty(SessionConfig.GrayKey.FIX_LARGE_CONF_1103);
            // Only in large-conf mode with the large-conf gray key, and only for screen-cast, is
            // an unknown publisher queued through setSubject.
            if (useLargeConfLauPublishPidFix && isHost() && "screen-cast".equals(stream.getType())) {
                // the publisher is unknown yet, query it by pid
                setSubject(stream.getOrigin());
            }
        }
    }

    /**
     * For a talk session not yet Running, marks the remote as joined once it is Active, and as
     * published once its session has streams.
     */
    private void refreshRemoteAttend() {
        if (confInfo.isTalkSession() && getState() != ConfState.Running) {
            ConfMember remoteMember = getLocalMember();
            if (remoteMember != null && remoteMember.getAttendState() == AttendState.Active) {
                confStatistics.markRemoteJoined();
                if (!StringUtils3.isBlank(remoteMember.getSessionId())
                        && !CollectionUtils4.isEmpty(getNetworkMonitor().getRemoteStreamsOf(remoteMember.getSessionId()))) {
                    confStatistics.markFirstMedia();
                }
            }
        }
    }

    /**
     * Stores code text, message and extra of the failure as statistics extras; a null result is
     * ignored.
     */
    private void reportError(CallResult cause) {
        if (null == cause) {
            return;
        }

        getStatistics().putExtra("k_local_ext_error_code", cause.getCodeText());
        getStatistics().putExtra("k_local_ext_error_message", cause.getMessage());
        getStatistics().putExtra("k_local_ext_error_tips", cause.getExtra());
    }

    @Override
    public void onRemoteStreamRemoved(SubscribedStream2 stream) {
        if (stream == null) {
            return;
        }
        streamManager.removeStream(stream.getId());

        RemoteParticipant participant = mcsSession.getStreamGroup(stream.getOrigin());
        if (participant != null) {
            syncParticipant(participant);
        }
    }

    /**
     * Handled on the main thread: reports the disconnect, notifies each event listener, then
     * leaves with a mapped code: relogin failure 65611, signal drop 65610, socket disconnect
     * 65612, remote process disconnect 65621, remote process dead request 65622, anything else
     * 65601.
     */
    @Override
    public void onStatusChanged(final int status) {
        ThreadDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                StatisticHelper.getInstance().report(ConfEngine.getInstance().getCurrentSession(), "mcs_disconnect");
                for (IConfSession.EventListener listener : eventListeners) {
                    if (listener != null) {
                        listener.onReady();
                    }
                }

                if (status == McsCode.kMcsReloginFailed.getCode()) {
                    setRetryCount(65611);
                } else if (status == McsCode.kMcsSignalOnDrop.getCode()) {
                    setRetryCount(65610);
                } else if (status == McsCode.kMcsSocketIoDisconnected.getCode()) {
                    setRetryCount(65612);
                } else if (status == McsCode.kMcsRemoteProcessDisconnected.getCode()) {
                    setRetryCount(65621);
                } else if (status == McsCode.kMcsRemoteProcessDeadRequest.getCode()) {
                    setRetryCount(65622);
                } else {
                    setRetryCount(65601);
                }
            }
        });
    }

    /**
     * Events with no statistics form are ignored. Recording happens at once on the calling thread;
     * the rest runs on the main thread, where network fields are updated before listeners run so
     * they read the new values, and end or camera actions follow the listeners.
     */
    @Override
    public void onEvent(McsEvent event) {
        final Event e = NetworkMapper.toStatisticEvent(event);
        if (null == e) {
            return;
        }

        e.setRoomId(mcsSession.getUserId());
        StatisticHelper.getInstance().report(e);

        ThreadDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (e.getCode() == McsCode.kMcsNetworkSelected.getCode()) {
                    networkType = NetworkMapper.toNetworkType(owt.base.NetworkType.parse(JsonUtils6.optJsonString(e.attr, "network")));
                } else if (e.getCode() == McsCode.kMcsGoodNetwork.getCode()) {
                    networkQuality = NetworkQuality.Good;
                } else if (e.getCode() == McsCode.kMcsPoorNetwork.getCode()) {
                    networkQuality = NetworkQuality.Poor;
                } else if (e.getCode() == McsCode.kMcsNetworkInterfaceUpdate.getCode()) {
                    // The event detail must be a NetworkEnv constant name, since valueOf throws
                    // for any other text.
                    networkEnv = NetworkEnv.valueOf(e.getDetail());
                }

                for (IConfSession.EventListener listener : eventListeners) {
                    if (listener != null) {
                        listener.onEvent(e);
                    }
                }

                if (e.code == McsCode.kMcsErrorBadNetwork.getCode()) {
                    setRetryCount(15489);
                } else if (e.code == McsCode.kMcsServerFailoverQuit.getCode()) {
                    putCustomString("server_fail_over_quit", "1");
                } else if (e.code == McsCode.kMcsABTestStats.getCode()) {
                    if (getSessionConfig().getProperty(SessionConfig.GrayKey.IS_MCS_ABTEST_STATS_ENABLE)) {
                        applyBuckets(e.getDetail());
                    }
                } else if (e.code == McsCode.kMcsSyncConfInfoStart.getCode()) {
                    startAsyncSync();
                } else if (e.code == McsCode.kMcsSyncConfInfoFinish.getCode()) {
                    finishAsyncSync();
                } else if ((e.code == McsCode.kMcsVideoStartCaptureFailed.getCode() || e.code == McsCode.kMcsVideoOpenDeviceFailed.getCode())
                        && getSessionConfig().getProperty(SessionConfig.GrayKey.FIX_CAMERA_ERROR_STATE)) {
                    DDLog.b(TAG, "close camera because of camera error " + e.detail);
                    setVideoEnabledWithCallback(false, ConfMember.StateCause.Other, null);
                }
            }
        });
    }

    private void postToOwt(Runnable runnable) {
        ThreadDispatcher.runOnMainThread(runnable);
    }

    /**
     * More than two members in a talk session clears the scene through setPassword(null), which
     * also rebuilds the media policy. Active members get a publish-state sync.
     */
    @Override
    public void onMemberAdd(ConfMember member) {
        if (memberManager.getMemberCount() > 2 && confInfo.isTalkSession()) {
            setPassword((String) null);
        }

        if (null != member && member.getAttendState() == AttendState.Active) {
            RemoteParticipant participant = mcsSession.getStreamGroup(member.getSessionId());
            syncParticipant(participant);
        }
    }

    @Override
    public void onMemberRemove(ConfMember member) {
    }

    /**
     * Attend changes refresh remote join marks; in Calling a remote member becoming Active can
     * switch to Running, and a new session id syncs that member's stream group. Statistics receive
     * every event.
     */
    @Override
    public void onMemberStateChange(ConfMember.StateChangeEvent e) {
        if (null == e || e.getMember() == null) {
            return;
        }

        if (e.getType() == ConfMember.StateType.Attend) {
            refreshRemoteAttend();
        }

        if (getState() == ConfState.Calling && e.getType() == ConfMember.StateType.Attend &&
                e.getMember() != getSelf() && e.getMember().getAttendState() == AttendState.Active) {
            checkSwitchRunning();
        } else if (e.getType() == ConfMember.StateType.SessionId && !TextUtils.isEmpty(e.getMember().getSessionId())) {
            RemoteParticipant participant = mcsSession.getStreamGroup(e.getMember().getSessionId());
            syncParticipant(participant);
        }

        confStatistics.onMemberEvent(e);
    }

    @Override
    public void addStreamListener(IConfSession.StreamListener listener) {
        streamManager.addListener(listener);
    }

    @Override
    public void removeStreamListener(IConfSession.StreamListener listener) {
        streamManager.removeListener(listener);
    }

    @Override
    public List<ConfStream> getStreamsOf(ConfMember member) {
        return member == null ? null : getStreamsByUser(member.getAgent());
    }

    /**
     * Streams are keyed by participant id in the stream manager.
     */
    @Override
    public List<ConfStream> getStreamsByUser(UserAgent user) {
        return user == null ? null : streamManager.getStreamsByKey(user.participantId);
    }

    @Override
    public void setMediaOption(int option, boolean enabled) {
        mcsSession.onStatusChanged(option);
    }

    @Override
    public ConfStream getStream(String streamId) {
        return streamManager.getStream(streamId);
    }

    @Override
    public ConfMember findMemberByStream(ConfStream stream) {
        if (stream == null) {
            return null;
        }
        return memberManager.getMemberBySession(stream.getPublisher());
    }

    @Override
    public ConfLockService getStreamManager() {
        return getComponent(ConfLockService.class);
    }

    @Override
    public List<IConfSession.LockStatusListener> getListeners() {
        return actionListeners;
    }

    @Override
    public ConfBusinessService getPublishManager() {
        return getComponent(ConfBusinessService.class);
    }

    @Override
    public ConfLayout getRenderManager() {
        return mediaPolicy;
    }

    @Override
    public EmptyMarker getScreenShare() {
        return accessInfo;
    }

    @Override
    public ClientConfig getClientConfig() {
        return mcsSession.getRtcChannel().clientConfig;
    }

    @Override
    public PublishService getPublishService() {
        return getComponent(PublishService.class);
    }

    @Override
    public CaptureService getMediaService() {
        return getComponent(CaptureService.class);
    }

    @Override
    public ForwardService getForwardService() {
        return getComponent(ForwardService.class);
    }

    @Override
    public ConfServiceLifecycle getConnectionService() {
        return getComponent(ConfServiceLifecycle.class);
    }

    @Override
    public ScreenSharingService getSignalService() {
        return getComponent(ScreenSharingService.class);
    }

    @Override
    public MediaControl getReportService() {
        return cameraController;
    }

    @Override
    public <T extends MeetingComponent> T getComponent(Class<T> clazz) {
        return (T) serviceRegistry.getService(clazz);
    }

    @Override
    public McsClient getNetworkMonitor() {
        return mcsSession;
    }

    @Override
    public IAudioDeviceCtl getAudioDeviceControl() {
        McsClient client = getNetworkMonitor();
        return client == null ? null : client.getSdkClient().getAudioDeviceControl();
    }

    @Override
    public IAudioProcessCtl getAudioProcessControl() {
        McsClient client = getNetworkMonitor();
        return client == null ? null : client.getSdkClient().getAudioProcessControl();
    }

    /**
     * Skips null info, ended sessions and info modified before the conference's create timestamp:
     * created at 5000, info with 4000 is skipped, while a null or 0 time passes. Large-conf mode
     * is then set from the protocol match, the info applied, the group config and, where the group
     * manager allows, the media flag updated, and users synced with the async flag.
     */
    @Override
    public void applyConfInfoForced(MoziConfInfoModel info, boolean async) {
        if (null != info && getState() != ConfState.Ended) {
            if (null != confInfo && ConfUtils.isProtocolVersionMatch(info)
                    && null != info.lastModifyTime && info.lastModifyTime < confInfo.getCreateTimestamp()) {
                DDLog.b(TAG, new StringBuilder()
                        .append("syncConfInfo newLastModifyTime:")
                        .append(info.lastModifyTime)
                        .append(" getLastModifyTime:")
                        .append(confInfo.getCreateTimestamp())
                        .toString());
                return;
            }

            long lastModifyTime = ConvertUtil2.toLong(info.lastModifyTime);
            if (lastModifyTime > 0 && lastModifyTime < confInfo.getCreateTimestamp()) {
                DDLog.b(TAG, new StringBuilder()
                        .append("skip syncConfInfo, new LastModifyTime:")
                        .append(lastModifyTime)
                        .append(" local LastModifyTime:")
                        .append(confInfo.getCreateTimestamp())
                        .toString());
                return;
            }

            onSetCallEach(ConfUtils.isProtocolVersionMatch(info));
            ModelConverter.applyConfInfo(info, confInfo);
            if (null != conferenceInfo) {
                conferenceInfo.applyConfig(info.meetingGroupConfigModel);
            }

            if (null != info.mediaStatus && (null == conferenceInfo || !conferenceInfo.isGroupJoined())) {
                setMediaFlagInner(info.mediaStatus.intValue(), null != info.mediaStatusLastModifyTime ? info.mediaStatusLastModifyTime.longValue() : 0L);
            }

            if (null != getQualityStats()) {
                getQualityStats().setExtInfo(JsonUtils6.jsonStringToMap(info.extInfo));
            }

            ConfSessionUtil.setLicenseMap(this, info.licenseMap);
            syncUsers(info.userList, async);
        }
    }

    /**
     * Async is false only while the session is still in Init.
     */
    @Override
    public void applyConfInfo(MoziConfInfoModel mediaConfInfoModel) {
        applyConfInfoForced(mediaConfInfoModel, getState() != ConfState.Init);
    }

    @Override
    public void setMediaListener(CloudCallApi cloudCallApi) {
        rpcClient = cloudCallApi;
    }

    @Override
    public CloudCallApi getMediaManager() {
        return rpcClient;
    }

    @Override
    public ConfStateTracker getFeatureSet() {
        return confStatistics;
    }

    /**
     * Base stats first, then the client's constraints, then network_interface from the last
     * interface event, Unknown until one arrives.
     */
    @Override
    public void reportStats(Map<String, String> timespan, Map<String, Double> track) {
        super.reportStats(timespan, track);
        McsClient session = this.mcsSession;
        if (null != session) {
            session.setTrackConstraints(timespan, track);
        }

        if (null != timespan) {
            timespan.put("network_interface", String.valueOf(this.networkEnv));
        }
    }

    /**
     * An empty string when the engine is not Mcs or no client exists.
     */
    @Override
    public String getConfCode() {
        return EngineType.Mcs == getEngineType() && null != getNetworkMonitor() ? getNetworkMonitor().getSdkClient().getRoomId() : "";
    }

    /**
     * The base resolver wins; the McsClient extension is the fallback.
     */
    @Override
    public <T> T resolve(Class<T> clazz) {
        Object service = super.resolve(clazz);
        if (null != service) {
            return (T) service;
        }

        McsClient session = this.mcsSession;
        return session == null ? null : session.resolve(clazz);
    }

    @Override
    public MoziConfInfoConfigModel getConfigModel() {
        ConfInfo confInfo = this.confInfo;
        return confInfo == null ? null : confInfo.getConfigModel();
    }

    @Override
    public void applyConfigModel(MoziConfInfoConfigModel configModel) {
        ConfInfo confInfo = this.confInfo;
        if (null != confInfo && null != configModel) {
            confInfo.setConfigModel(configModel);
        }
    }

    /**
     * Returns the large-conf mode through toggleRecording(true), not the member's host role.
     */
    @Override
    public boolean isHost() {
        return toggleRecording(true);
    }

    /**
     * True only when the large-conf engine gray key is on, the scene is third-party or an audio
     * conf, it is not a classroom scene, and isLargeConf is true. With recording true and
     * FeatureFlags enabled it also requires, through the gray policy, that the mode was already
     * set.
     */
    @Override
    public boolean toggleRecording(boolean recording) {
        if (!ConfEngine.getInstance().getEngineConfig().getProperty(
                EngineConfig.GrayKey.ENABLE_LARGE_CONF)) {
            return false;
        }

        ConfInfo confInfo = this.confInfo;
        if (null == confInfo ||
                !(confInfo.isThirdPartyScene() || this.confInfo.isAudioConf())
                || ConfUtils.isClassroomScene(this)) {
            return false;
        }

        boolean largeConf;
        if (recording && FeatureFlags.isEnabled()) {
            RuntimeChecks.requireWithGrayPolicy(isLargeConf != null, "isLargeConf need Call After isLargeConf init");
        }
        largeConf = isLargeConf != null && isLargeConf;
        return largeConf;
    }

    /**
     * Empty pids are ignored; others are batched and later sent as the client's preferred codec
     * list.
     */
    @Override
    public void setSubject(String pid) {
        if (TextUtils.isEmpty(pid)) {
            return;
        }

        participantQueryBatcher.onEvent(pid);
    }

    @Override
    public int getVersion() {
        return cameraController.getCount();
    }

    /**
     * Sets the large-conf mode once, on the main thread; later calls only check that the value
     * matches. For large conferences the old heartbeat is disabled before LargeConfHeartbeat
     * replaces it, so this must run before joinApp enables the heartbeat, as createConf3 and
     * applyConfInfoForced do. The value is also written into the client's session config, and the
     * field is assigned last.
     */
    @Override
    public void onSetCallEach(boolean isLargeConf) {
        if (!ConfEngine.getInstance().getEngineConfig().getProperty(
                EngineConfig.GrayKey.ENABLE_LARGE_CONF)) {
            return;
        }

        RuntimeChecks.assertMainThread();
        if (null != this.isLargeConf) {
            RuntimeChecks.requireWithGrayPolicy(this.isLargeConf.equals(Boolean.valueOf(isLargeConf)), "mIsLargeConf can't change!");
            return;
        }

        if (isLargeConf) { // large conferences use their own heartbeat and member service
            heartbeat.setHeartbeatEnabled(false);
            heartbeat = new LargeConfHeartbeat(this);
            serviceRegistry.addService(LargeConfService.class, new LargeConfService());
        }

        McsClient session = getNetworkMonitor();
        if (null != session) {
            session.getSessionConfig().setProperty(OwtSessionConfig.GrayKey.IS_LARGE_CONF, isLargeConf);
        }
        DDLog.d(TAG, "setIsLargeConf:" + isLargeConf);
        this.isLargeConf = isLargeConf;
    }
}
