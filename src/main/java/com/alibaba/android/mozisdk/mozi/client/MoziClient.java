/*
 * Implements the MCS engine client. It wraps an ExtendedClient session, built here as a
 * ConferenceSession unless one is injected. Media modules are either created eagerly in a
 * ModuleRegistry or registered for lazy loading in a ComponentLazyManager, and every lifecycle
 * step (bind on connect, start, mute, stop, destroy) goes to whichever of the two holds them. The
 * session calls back into the short-named listener methods, which turn remote streams and
 * participants into SubscribedStream2 and RemoteParticipant objects kept in a McsStreamManager and
 * announced to McsClientListener observers. Audio device work is posted to TaskRunner2, while
 * lazy-module work is posted to the main thread. The expected order is join, then leave (which
 * starts modules and enables audio), then release, after which join is refused.
 */
package com.alibaba.android.mozisdk.mozi.client;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alibaba.android.mozisdk.mozi.client.capture.ScreenCapture;
import com.alibaba.android.mozisdk.mozi.client.log.MoziLogComponent;
import com.alibaba.android.mozisdk.mozi.client.screencast.McsScreenCaster;
import com.alibaba.android.mozisdk.mozi.client.screencast.ScreenCastAudioRecordMultiProcess;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.McsEvent;

import owt.base.ActionCallback;
import owt.base.McsCode;
import owt.base.OWT;
import owt.base.OwtError;
import owt.base.OwtSessionConfig;
import owt.base.RemoteStream;
import owt.base.api.IAudioDeviceCtl;
import owt.base.utils.CollectionUtils;
import owt.base.utils.FeatureUtil;
import owt.base.utils.SdkStatsList;
import owt.base.utils.Visitor;
import owt.conference.api.OwtClientInterface;

import taurus.SslClientConfiguration;
import taurus.ConferenceSession;
import taurus.StreamController;
import taurus.RemoteStreamApi;
import taurus.ExtendedClient;
import taurus.RenderSurfaceFactory;
import taurus.AudioSampleSource;
import taurus.SharedRenderSurfaceFactory;
import taurus.ObjectProvider;
import taurus.McsConfig2;
import taurus.CallConfig;
import taurus.SwitchProvider;
import taurus.ModuleRegistry;
import taurus.McsManager;
import taurus.TaskRunner2;
import taurus.ClientInfo;
import taurus.McsClient;
import taurus.AudioMuteController;
import taurus.AudioCaptureFactory;
import taurus.CachePoolManager;
import taurus.PluginProvider;
import taurus.McsStreamManager;
import taurus.BaseStreamListener;
import taurus.RemoteParticipant;
import taurus.SubscribedStream2;
import taurus.RemoteStreamObserver;
import taurus.CameraCapture;
import taurus.SessionUtil;
import taurus.ConfigKeys;
import taurus.AudioDeviceComponent;
import taurus.AudioDeviceEnergyMonitor;
import taurus.AudioEnergyMonitor;
import taurus.AudioStatsMonitor;
import taurus.StatsReporter;
import taurus.NetworkQualityMonitor;
import taurus.VideoFrameMonitor;
import taurus.MoziPublisher;
import taurus.PublishApi;
import taurus.FrameDispatcher;
import taurus.FrameCache;
import taurus.ShareController;
import taurus.ConferenceStreamProvider;
import taurus.StreamProvider;
import taurus.MoziSubscriber;
import taurus.MediaSubscriber;
import taurus.VideoChannelEventTracker;
import taurus.StreamStatsTracker;
import taurus.VoiceActiveDetector;
import taurus.MediaControl;
import taurus.ReportEntry;
import taurus.ThreadUtils2;
import taurus.ConvertUtil2;
import taurus.Callback3;
import taurus.CallResult;
import taurus.JsonUtils6;
import taurus.LazyLoadUtils;
import taurus.RuntimeChecks;
import taurus.StringUtils3;
import taurus.ThreadChecker;
import taurus.ThreadDispatcher;
import taurus.Filter4;

/**
 *
 * mcs 引擎客户端核心实现
 *
 *
 */
public class MoziClient implements OwtClientInterface.ConferenceListener, OwtClientInterface.StatsCallback, McsClient {
    private static final String TAG = "MoziClient";

    /**
     * Counts live clients in the process. It is raised once in initialize and lowered at the end
     * of release, and isInConference reports true only while more than one instance exists.
     */
    private static volatile int instanceCount = 0;

    /**
     * Set in handleConnected from the session's getUserId and returned by getUserId. It stays null
     * until a join succeeds with a non-empty room id.
     */
    private String confId;
    /**
     * Set in handleConnected from the session's getRoomId. It is compared with stream origins and
     * participant ids to recognise this client's own entries, and its non-blank state drives
     * isMicMuted.
     */
    private String selfPid;

    /**
     * The FIX_SELF_STREAM switch, read once at construction. When it is on, only a self-originated
     * stream described as camera becomes localStream.
     */
    private boolean fixSelfStream;
    /**
     * The FIX_VIDEO_SINK_ATTACH switch, read once and passed to every SubscribedStream2 this class
     * creates.
     */
    private boolean fixVideoSinkAttach;

    /**
     * Decided once in initialize from the session. Every module dispatch below branches on it,
     * using lazyComponentManager when true and componentContainer when false, so the two must
     * never be mixed.
     */
    private boolean useLazyComponents;

    /**
     * Options from the most recent join call, returned by getClientInfo; null before the first
     * join.
     */
    private ClientInfo connectOptions;

    /**
     * Starts as a fresh CallConfig and is replaced only by a non-null constructor argument, so it
     * is never null.
     */
    private CallConfig options = new CallConfig();

    private IAudioDeviceCtl audioDeviceCtl;

    /**
     * Checks that thread-bound public methods run on the expected thread; each call site passes
     * the label it reports under.
     */
    private ThreadChecker tracer;

    /**
     * Copy-on-write, so observers may be added or removed while a notification loop iterates.
     * Cleared in release.
     */
    private List<McsClientListener> observers = new CopyOnWriteArrayList<>();
    /**
     * Receivers of SDK stats forwarded from a(SdkStatsList). They are kept apart from observers
     * and are not cleared by release.
     */
    private List<OwtClientInterface.StatsCallback> clientObservers = new CopyOnWriteArrayList<>();

    /**
     * Holds remote streams, stream groups and the common stream. It is also exposed as the
     * AudioCaptureFactory and reports stream changes to streamListener.
     */
    private McsStreamManager streamManager;

    // 引擎模块扩展管理器
    private ModuleRegistry componentContainer;

    /**
     * Created only when useLazyComponents is true and null otherwise, so every access is guarded
     * by that flag.
     */
    private ComponentLazyManager lazyComponentManager;

    // 引擎核心实现
    private ExtendedClient conferenceClient;

    /**
     * PluginProvider bound to this client, backing getComponent lookups.
     */
    private ObjectProvider componentResolver;

    // 音频播放/录制状态
    private boolean audioRecordEnabled;
    /**
     * Play state last requested through setAudioEnabled and returned by isCapturing. The field
     * above it, audioRecordEnabled, holds the record state requested through setVideoEnabled, kept
     * so getSession can apply it once permission is granted.
     */
    private boolean audioPlayEnabled;

    /**
     * Set by setAudioSwitchStrategy and returned by its getter; starts at Never.
     */
    private AudioSwitchStrategy audioSwitchStrategy = AudioSwitchStrategy.Never;

    /**
     * Frame queue drained by videoFrameDispatcher. Release clears it after the dispatcher is shut
     * down.
     */
    private FrameCache videoFrameQueue;
    private FrameDispatcher videoFrameDispatcher;

    /**
     * Latched true by b(McsEvent) when the first audio packet event arrives, never reset in this
     * class, and returned by isDestroyed.
     */
    private boolean audioFirstPacketReceived;

    /**
     * Last value sent to the session as publish_media_parallel, letting setSpeakerOn skip writes
     * that change nothing.
     */
    private boolean publishMediaParallel;

    /**
     * Never null after initialize, because a dynamic proxy stands in when none is supplied.
     */
    private SwitchProvider switchProvider;

    /**
     * Mirrors the last strategy pushed to the session as cellular_strategy. It starts at
     * DisabledInWifi without anything being pushed.
     */
    private CellularStrategy cellularStrategy = CellularStrategy.DisabledInWifi;

    /**
     * Loaded from the context at construction. applyConfig later merges into it the config parsed
     * from the join server URL.
     */
    private McsConfig2 config;

    private Context context;

    /**
     * Either a per-client AudioSampleSource or the process-wide SharedRenderSurfaceFactory, chosen
     * by AudioSampleSource.isSharedRenderEnabled. Release calls its release.
     */
    private RenderSurfaceFactory threadExecutor;

    /**
     * Zero until release runs. Any non-zero value makes isRecording true, which turns join,
     * release and a(McsCode) into no-ops.
     */
    private long disconnectTime; // Time when disconnect is called latest

    /**
     * Mute controller over audioDeviceCtl. It is returned as the MediaControl and released during
     * release.
     */
    private AudioMuteController componentManager;

    /**
     * Receives stream changes from the stream manager and is returned by getStatsReporter.
     */
    private ConferenceStreamProvider streamListener;
    /**
     * This client's own stream. It is rebuilt in a(RemoteStreamApi) whenever a stream whose origin
     * equals selfPid arrives, and is returned by getScreenStream.
     */
    private SubscribedStream2 localStream;

    /**
     * Key/value pairs from setProperty that are attached to every stats batch in a(SdkStatsList).
     * The map is created on the first put.
     */
    private Map<String, String> extras;

    /**
     * Main constructor. A null conferenceClient makes initialize build its own ConferenceSession.
     */
    public MoziClient(Context context, CallConfig options, SwitchProvider switchProvider, ExtendedClient conferenceClient) {
        initialize(context, options, switchProvider, conferenceClient);
    }

    /**
     * Convenience constructors delegate down to the four-argument form, passing null for anything
     * omitted.
     */
    public MoziClient(Context context) {
        this(context, null, null);
    }

    public MoziClient(Context context, CallConfig connectionConfig) {
        this(context, connectionConfig, null);
    }

    public MoziClient(Context context, CallConfig connectionConfig, SwitchProvider switchProvider) {
        this(context, connectionConfig, switchProvider, null);
    }

    /**
     * Builds the collaborators in a fixed order: global McsManager setup, options and switches,
     * the session, stream manager, render factory, modules, then the mute controller, stream
     * provider and frame dispatcher. The session and switchProvider must exist before modules are
     * created, because the lazy-load decision reads the session and several module constructors
     * receive this client.
     */
    private void initialize(Context context, CallConfig options, SwitchProvider switchProvider, ExtendedClient conferenceClient) {
        tracer = new ThreadChecker(TAG, true);
        this.context = context;

        instanceCount++;
        // Global engine setup runs only while McsManager is uninitialised, so normally once per
        // process. Hardware acceleration is off only when an injected session has simulcast
        // enabled: a null session gives true, and an injected simulcast session gives false.
        if (!McsManager.getInstance().isInitialised()) {
            boolean hardwareAccel = conferenceClient == null || !conferenceClient.isSimulcastEnabled();
            McsManager.getInstance().initialise(context, hardwareAccel);
        }

        // A null options argument keeps the default CallConfig.
        if (options != null) {
            this.options  = options;
        }

        this.switchProvider = switchProvider;
        // 未提供开关时使用返回默认值（false/0/null）的代理
        if (this.switchProvider == null) {
            // The proxy answers every SwitchProvider call with a neutral value. Boolean returns
            // get false, primitive or Number returns get an Integer zero, and everything else gets
            // null, so every switch reads as off.
            this.switchProvider = (SwitchProvider) Proxy.newProxyInstance(MoziClient.class.getClassLoader(),
                    new Class<?>[] { SwitchProvider.class }, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            Class<?> returnType = method.getReturnType();
                            if (returnType == Boolean.TYPE || returnType == Boolean.class) {
                                return Boolean.FALSE;
                            }
                            if (returnType.isPrimitive() || Number.class.isAssignableFrom(returnType)) {
                                return 0;
                            }
                            return null;
                        }
                    });
        }

        // Baseline config from the context; join may later merge server-supplied values into it.
        config = McsConfig2.loadFromContext(context);

        // Both switches are read once here, so later switch changes do not reach this client.
        fixSelfStream = this.switchProvider.isSwitchOn(ClientSwitchKey.FIX_SELF_STREAM);
        fixVideoSinkAttach = this.switchProvider.isSwitchOn(ClientSwitchKey.FIX_VIDEO_SINK_ATTACH);

        // Without an injected session, one is built from a new OWT context, McsManager's session
        // config and fresh dependencies.
        if (conferenceClient == null) {
            this.conferenceClient = new ConferenceSession(this.context, OWT.getInstance().createOwtContext(),
                    McsManager.getInstance().createSessionConfig(),
                    SslClientConfiguration.create());
        } else {
            this.conferenceClient = conferenceClient;
        }
        this.conferenceClient.setStatsCallback(this);
        // This client receives the session's conference callbacks: streams, participants,
        // disconnects, heartbeats and events.
        this.conferenceClient.setConferenceListener(this);

        // All remote stream and group bookkeeping below goes through this wrapper around the
        // session.
        streamManager = new McsStreamManager(this.conferenceClient);

        // With shared rendering enabled, each client owns an AudioSampleSource built from
        // strictShareEglConfigAttributes and the FIX_OWT_THREAD_MODEL gray flag. Otherwise every client uses the
        // SharedRenderSurfaceFactory singleton.
        threadExecutor = AudioSampleSource.isSharedRenderEnabled() ?
                new AudioSampleSource(this.options.strictShareEglConfigAttributes,
                        this.conferenceClient.getSessionConfig().getProperty(OwtSessionConfig.GrayKey.FIX_OWT_THREAD_MODEL), true) :
                        SharedRenderSurfaceFactory.getInstance();

        // May be null; every call on it in this class checks for null first.
        audioDeviceCtl = this.conferenceClient.getAudioDeviceControl();

        // The registry is created in both modes, but in lazy mode getMediaSettings returns the
        // lazy manager instead.
        componentContainer = new ModuleRegistry(this);
        useLazyComponents = LazyLoadUtils.isLazyLoadEnabledForConfig(this.conferenceClient); // 延迟加载组件

        // In lazy mode a module is either registered by class with the stage at which it should be
        // built (CONNECT_SUCCESS, APPLY_CONFIG, READY, ON_USE) or added as an instance made with
        // its no-argument constructor. In eager mode each module is built at once with its
        // dependencies and added to the registry. A new module must be added to both branches, or
        // it will exist in only one mode.
        if (useLazyComponents) {
            lazyComponentManager = new ComponentLazyManager(this);
        }

        if (useLazyComponents) {
            lazyComponentManager.registerLazyComponent(RemoteStreamObserver.class, ComponentLazyManager.LoadStage.CONNECT_SUCCESS);
            lazyComponentManager.registerLazyComponent(MoziSubscriber.class, ComponentLazyManager.LoadStage.CONNECT_SUCCESS);
            lazyComponentManager.registerLazyComponent(MoziLogComponent.class, ComponentLazyManager.LoadStage.CONNECT_SUCCESS);
        } else {
            componentContainer.addModule(new RemoteStreamObserver());
            componentContainer.addModule(new MoziSubscriber());
            // 日志收集
            componentContainer.addModule(new MoziLogComponent(context));
        }

        this.conferenceClient.addInterceptor(new VideoChannelEventTracker(streamManager));

        if (useLazyComponents) {
            lazyComponentManager.registerLazyComponent(CameraCapture.class, ComponentLazyManager.LoadStage.APPLY_CONFIG);
        } else {
            componentContainer.addModule(new CameraCapture(context, this, this.options));
        }

        // 屏幕共享采集组件
        if (useLazyComponents) {
            lazyComponentManager.registerLazyComponent(ScreenCapture.class, ComponentLazyManager.LoadStage.APPLY_CONFIG);
        } else {
            componentContainer.addModule(new ScreenCapture(context));
        }

        // Audio capture on screen casting
        if (this.options.audioShareEnabled) {
            if (useLazyComponents) {
                lazyComponentManager.registerLazyComponent(ScreenCastAudioRecordMultiProcess.class, ComponentLazyManager.LoadStage.ON_USE);
            } else {
                componentContainer.addModule(new ScreenCastAudioRecordMultiProcess(context));
            }
        }

        if (useLazyComponents) {
            lazyComponentManager.registerLazyComponent(MoziPublisher.class, ComponentLazyManager.LoadStage.APPLY_CONFIG);
            lazyComponentManager.addModule(new AudioDeviceEnergyMonitor());
        } else {
            // createComponent supplies the default publishing module, and its class must match
            // getDefaultComponentClass for checkDestroyed to find it.
            componentContainer.addModule(createComponent(this));
            componentContainer.addModule(new AudioDeviceEnergyMonitor(context, this));
        }

        // Voice activity detection is added only when the options enable it.
        if (this.options.vadEnabled) {
            if (useLazyComponents) {
                lazyComponentManager.addModule(new VoiceActiveDetector());
            } else {
                componentContainer.addModule(new VoiceActiveDetector());
            }
        }

        if (useLazyComponents) {
            lazyComponentManager.addModule(new AudioEnergyMonitor());


            // 屏幕共享推流组件
            lazyComponentManager.registerLazyComponent(McsScreenCaster.class, ComponentLazyManager.LoadStage.ON_USE);

            // 音量监控
            lazyComponentManager.addModule(new AudioStatsMonitor());

            lazyComponentManager.registerLazyComponent(AudioDeviceComponent.class, ComponentLazyManager.LoadStage.READY);

            lazyComponentManager.addModule(new NetworkQualityMonitor());
        } else {
            componentContainer.addModule(new AudioEnergyMonitor(context, this));

            // 屏幕共享推流组件
            componentContainer.addModule(new McsScreenCaster(context));

            // 音量监控
            componentContainer.addModule(new AudioStatsMonitor(this));

            componentContainer.addModule(new AudioDeviceComponent());

            componentContainer.addModule(new NetworkQualityMonitor(this));
        }

        // 视频帧监控
        if (this.conferenceClient.getSessionConfig().getProperty(OwtSessionConfig.GrayKey.IS_VIDEO_FRAME_TRACK_ENABLE)) {
            if (useLazyComponents) {
                lazyComponentManager.addModule(new VideoFrameMonitor());
            } else {
                componentContainer.addModule(new VideoFrameMonitor());
            }
        }

        // Created after all modules are registered. Release calls its release before the session
        // leaves.
        componentManager = new AudioMuteController(this, audioDeviceCtl);

        streamListener = new ConferenceStreamProvider(this);
        // From here on the stream manager reports stream changes to streamListener.
        streamManager.setStreamObserver(streamListener);

        publishMediaParallel = false;

        componentResolver = new PluginProvider(this);

        videoFrameQueue = new FrameCache();
        // The dispatcher interval arrives from the session config as a string, and 24 is passed as
        // the fallback used when it cannot be converted.
        final int dispatchFrameRate = ConvertUtil2.toInt(this.conferenceClient.getSessionConfig().getPropertyString(OwtSessionConfig.GrayKey.VIDEO_FRAME_DISPATCHER_INTERVAL),
                24);
        // The dispatcher drains videoFrameQueue; the bundle refactor flag is read from the same
        // session config.
        videoFrameDispatcher = new FrameDispatcher(videoFrameQueue, dispatchFrameRate, FeatureUtil.enableBundleRefactor(this.conferenceClient.getSessionConfig()));
        videoFrameDispatcher.setVsyncEnabled(this.options.enableVsyncFrameDispatcher);
        videoFrameDispatcher.setSyncMode(this.options.syncMode);

        // Cache pools are set up only when cacheConfigs is non-empty.
        if (!CollectionUtils.isEmpty(this.options.cacheConfigs)) {
            if (useLazyComponents) {
                lazyComponentManager.registerLazyComponent(CachePoolManager.class, ComponentLazyManager.LoadStage.CONNECT_SUCCESS);
            } else {
                componentContainer.addModule(new CachePoolManager());
            }
        }
    }

    @Override
    public CallConfig getConnectionConfig() {
        return options;
    }

    @Override
    public SwitchProvider getMediaConfig() {
        return switchProvider;
    }

    @Override
    public void setStreamVolume(String key, float value) {
        conferenceClient.setFloatOption(key, value);
    }

    /**
     * Returns -1 before release. Afterwards it returns the milliseconds of elapsed realtime since
     * release ran: release at 10,000 ms and a call at 12,500 ms gives 2,500.
     */
    @Override
    public long getConnectTime() {
        if (disconnectTime == 0) {
            return -1;
        }
        return SystemClock.elapsedRealtime() - disconnectTime;
    }

    /**
     * True once release has stamped disconnectTime. This is the destroyed guard checked by join,
     * release and a(McsCode).
     */
    @Override
    public boolean isRecording() {
        return disconnectTime > 0;
    }

    /**
     * Turns the AudioStatsMonitor module on or off if the active registry holds one; a missing
     * monitor is silently ignored.
     */
    @Override
    public void setLocalMirror(boolean enabled) {
        tracer.checkThreadFor("enableAudioVolumeMonitor");

        DDLog.d(TAG, "enableAudioVolumeMonitor" + enabled);
        AudioStatsMonitor monitor = (AudioStatsMonitor) getMediaSettings().findModule(AudioStatsMonitor.class);
        if (monitor != null) {
            monitor.setEnabled(enabled);
        }
    }

    /**
     * A null strategy is ignored, and an unchanged one writes nothing. Otherwise the new value is
     * remembered and pushed to the session as the cellular_strategy string; for example,
     * EnableAudioInWifi becomes enable-audio. A value outside the three handled ones is stored but
     * sends nothing.
     */
    @Override
    public void setCellularStrategy(CellularStrategy strategy) {
        tracer.checkThreadFor("setCellularStrategy");

        if (strategy == null) {
            return;
        }

        DDLog.d(TAG, "setCellularStrategy from " + this.cellularStrategy + " to " + strategy);
        if (this.cellularStrategy != strategy) {
            this.cellularStrategy = strategy;

            if (strategy == CellularStrategy.EnableAllInWifi) {
                conferenceClient.setConfigValue("cellular_strategy", "enable-all");
            } else if (strategy == CellularStrategy.EnableAudioInWifi) {
                conferenceClient.setConfigValue("cellular_strategy", "enable-audio");
            } else if (strategy == CellularStrategy.DisabledInWifi) {
                conferenceClient.setConfigValue("cellular_strategy", "disabled");
            }
        }
    }

    @Override
    public CellularStrategy getCellularStrategy() {
        return cellularStrategy;
    }

    /**
     * Sends publish_media_parallel as true or false only when the value differs from the cached
     * field, which starts at false.
     */
    @Override
    public void setSpeakerOn(boolean enabled) {
        tracer.checkThreadFor("enablePublishMediaParallel");

        DDLog.d(TAG, "enablePublishMediaParallel" + enabled);

        if (this.publishMediaParallel != enabled) {
            this.publishMediaParallel = enabled;
            conferenceClient.setConfigValue("publish_media_parallel", String.valueOf(enabled));
        }
    }

    @Override
    public McsConfig2 getRtcChannel() {
        return this.config;
    }

    /**
     * Lets each module add its metrics to the maps first. It then adds the session's active state
     * under support_signal_transaction and, when the consistency-protector gray flag is set,
     * fix_consistency_protector=1. A null stringMetrics skips these additions but is still passed
     * to the modules.
     */
    @Override
    public void setTrackConstraints(Map<String, String> stringMetrics, Map<String, Double> intMetrics) {
        if (useLazyComponents) {
            lazyComponentManager.reportMetrics(stringMetrics, intMetrics);
        } else {
            for (BaseStreamListener component : this.componentContainer.getModules()) {
                component.reportMetrics(stringMetrics, intMetrics);
            }
        }

        if (stringMetrics != null) {
            stringMetrics.put("support_signal_transaction", String.valueOf(conferenceClient.isSessionActive()));
            if (conferenceClient.getSessionConfig().getProperty(OwtSessionConfig.GrayKey.FIX_CONSISTENCY_PROTECTOR)) {
                stringMetrics.put("fix_consistency_protector", "1");
            }
        }
    }

    @Override
    public void setPreferredCodecs(List<String> list) {
        conferenceClient.setSupportedCodecs(list);
    }

    @Override
    public FrameDispatcher getRoomInfo() {
        return videoFrameDispatcher;
    }

    @Override
    public FrameCache getRoomSettings() {
        return videoFrameQueue;
    }

    @Override
    public SubscribedStream2 getScreenStream() {
        return localStream;
    }

    /**
     * Factory hook for the default publishing module in eager mode.
     */
    private BaseStreamListener createComponent(McsClient engine) {
        return new MoziPublisher(engine);
    }

    /**
     * Every client shares the EGL context of the global McsManager.
     */
    @Override
    public EglBase.Context getEglContext() {
        return McsManager.getInstance().getEglBase().getEglBaseContext();
    }

    @Override
    public RenderSurfaceFactory getDeviceInfo() {
        return threadExecutor;
    }

    @Override
    public ExtendedClient getSdkClient() {
        return conferenceClient;
    }

    @Override
    public OwtSessionConfig getSessionConfig() {
        return conferenceClient.getSessionConfig();
    }

    @Override
    public StreamProvider getStatsReporter() {
        return streamListener;
    }

    @Override
    public ClientInfo getClientInfo() {
        return connectOptions;
    }

    /**
     * True only while more than one MoziClient is alive in the process, as counted by
     * instanceCount.
     */
    @Override
    public boolean isInConference() {
        return instanceCount > 1;
    }

    @Override
    public boolean isSubscribing() {
        return conferenceClient.isPublishing();
    }

    /**
     * Builds a ClientInfo with roomId as the token and serverUrl as the server URL, then joins
     * with it.
     */
    @Override
    public void sendMessage(String roomId, String serverUrl, Callback3 callback2) {
        ClientInfo options = new ClientInfo();
        options.token = roomId;
        options.serverUrl = serverUrl;
        join(options, callback2);
    }

    /**
     * Records the options and, after release, refuses by posting a cancel result to the main
     * thread. It then applies any config carried in serverUrl and asks the session to join with
     * the token. On success, handleConnected binds modules and collects streams before the caller
     * is told, and only then is conference info synced. On failure, the caller receives a
     * CallResult built from the error code and message.
     */
    @Override
    public void join(ClientInfo options, final Callback3 result) {
        tracer.checkThreadFor("connect");
        this.connectOptions = options;
        DDLog.d(TAG, "connect client");

        if (isRecording()) {
            ThreadUtils2.callOnMain((Callback3<?>) result, CallResult.cancel("mcs client destroyed"));
            return;
        }

        // applyConfig returns early on null or empty input, so it can run before serverUrl is
        // normalised; the URL string itself is parsed as config.
        applyConfig(options.serverUrl);

        // The session receives an empty string rather than null.
        if (options.serverUrl == null) {
            options.serverUrl = "";
        }

        final ReportEntry report = StatsReporter.createEvent("mcs_join");
        // The start time lets the failure path tell whether it falls inside SessionUtil's window.
        final long startTime = SystemClock.elapsedRealtime();

        this.conferenceClient.joinRoom(options.token, options.serverUrl, new ActionCallback() {
            @Override
            public void onSuccess(Object data) {
                StatsReporter.reportEntry(report);
                // Modules are bound and existing streams registered before the caller's callback
                // is posted.
                handleConnected();

                ThreadUtils2.callOnMain(result, (Object) null);

                // Runs after the callback is posted, and does nothing unless async conference info
                // is enabled.
                syncConferenceInfo();
            }

            @Override
            public void onFailure(OwtError error) {
                CallResult callResult = CallResult.of(error.errorCode, error.errorMessage);
                DDLog.b(TAG, "connect client failed " + callResult);

                // A room-not-exist error, or a failure still inside SessionUtil's window measured
                // from startTime, is not reported as a failed join event. The caller receives the
                // result either way.
                if (error != null && error.errorCode != McsCode.kMcsServerRoomNotExistError.getCode()) {
                    if (!SessionUtil.isWithinWindow(MoziClient.this, startTime)) {
                        StatsReporter.reportEntryWithList(report, callResult);
                    }
                }

                ThreadUtils2.callOnMain((Callback3<?>) result, callResult);
            }
        });
    }

    /**
     * Used only in async conference-info mode, after a successful join. It announces the sync to
     * observers, adds every remote participant with notification, then adds every remote stream
     * except the common stream keyed by this user's id, which handleConnected already added. Each
     * visitor returns false, so the whole collection is walked.
     */
    private void syncConferenceInfo() {
        if (!isAsyncConfInfoEnabled()) {
            return;
        }

        DDLog.d(TAG, "syncConferenceInfo begin");

        // 通知开始同步
        for (McsClientListener observer : observers) {
            observer.onEvent(new McsEvent("conf",
                    McsEvent.McsEventLevel.kMcsEventInfo.getCode(),
                    McsCode.kMcsSyncConfInfoStart.getCode(),
                    McsCode.kMcsSyncConfInfoStart.getMsg(),
                    ""));
        }

        conferenceClient.collectStats(new Visitor<StreamController>() {
            @Override
            public boolean visit(StreamController p) {
                addRemoteParticipant(p, true);
                return false;
            }
        });

        conferenceClient.visitStreams(new Visitor<RemoteStreamApi>() {
            String commonKey = ConfigKeys.commonKey(getUserId());

            @Override
            public boolean visit(RemoteStreamApi s) {
                if (s != null && !TextUtils.equals(s.id(), commonKey)) {
                    MoziClient.this.onStreamAdded(s);
                }
                return false;
            }
        });

        for (McsClientListener observer : observers) {
            observer.onEvent(new McsEvent("conf",
                    McsEvent.McsEventLevel.kMcsEventInfo.getCode(),
                    McsCode.kMcsSyncConfInfoFinish.getCode(),
                    McsCode.kMcsSyncConfInfoFinish.getMsg(),
                    ""));
        }

        DDLog.d(TAG, "syncConferenceInfo end");
    }

    /**
     * Starts every module before audio play, audio record and the camera track are enabled, so
     * modules are running when media begins. The camera track is set on the module returned by
     * checkDestroyed.
     */
    @Override
    public void leave() {
        tracer.checkThreadFor("ready");
        DDLog.d(TAG, "mcs client ready " + getUserId());

        if (useLazyComponents) {
            lazyComponentManager.onStart();
        } else {
            for (BaseStreamListener component : this.componentContainer.getModules()) {
                component.onStart();
            }
        }

        setAudioEnabled(true);

        setVideoEnabled(true);

        checkDestroyed().setTrackEnabled("camera", true);
    }

    /**
     * Parses the config string twice. First it becomes a McsConfig2 that replaces a null config or
     * is merged into the existing one with mergeFrom. Then it becomes a JSON object handed to
     * every module's reportStats. A JSON parse failure is logged and skips the module step; an
     * empty or null string does nothing at all.
     */
    private void applyConfig(String configs) {
        if (TextUtils.isEmpty(configs)) {
            return;
        }

        DDLog.d(TAG, "apply config: " + configs);
        if (this.config == null) {
            this.config = McsConfig2.parseFromString(configs);
        } else {
            this.config.mergeFrom(McsConfig2.parseFromString(configs));
        }

        JSONObject json = null;
        try {
            json = JSONObject.parseObject(configs);
        } catch (Throwable e) {
            DDLog.a(TAG, e);
            DDLog.d(TAG, "parse config failed");
        }

        if (json != null) {
            if (useLazyComponents) {
                lazyComponentManager.reportStats(json);
            } else {
                for (BaseStreamListener component : this.componentContainer.getModules()) {
                    if (component != null) {
                        component.reportStats(json);
                    }
                }
            }
        }
    }

    private boolean isAsyncConfInfoEnabled() {
        return conferenceClient.getSessionConfig().getProperty(OwtSessionConfig.GrayKey.IS_ASYNC_CONF_INFO_ENABLE);
    }

    /**
     * Runs on join success. A session with an empty room id leaves the ids unset and skips
     * everything else. Otherwise it stores the ids, binds every module to this client (on the main
     * thread in lazy mode) and registers what already exists in the session. In async mode only
     * this user's common stream is added now, and the walk stops at it by returning true.
     * Otherwise every participant and stream is added here.
     */
    private void handleConnected() {
        if (TextUtils.isEmpty(conferenceClient.getRoomId())) {
            return;
        }

        confId = conferenceClient.getUserId();
        selfPid = conferenceClient.getRoomId();
        DDLog.d(TAG, "onConnected " + confId + ", self pid = " + selfPid);

        if (useLazyComponents) {
            ThreadDispatcher.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    lazyComponentManager.bindSession(MoziClient.this);
                }
            });
        } else {
            for (BaseStreamListener component : this.componentContainer.getModules()) {
                if (component != null) {
                    component.bindSession(this);
                }
            }
        }

        if (isAsyncConfInfoEnabled()) {
            conferenceClient.visitStreams(new Visitor<RemoteStreamApi>() {
                String commonKey = ConfigKeys.commonKey(getUserId());

                @Override
                public boolean visit(RemoteStreamApi s) {
                    if (s != null && TextUtils.equals(s.id(), commonKey)) {
                        MoziClient.this.onStreamAdded(s);
                        return true;
                    }

                    return false;
                }
            });
        } else {
            conferenceClient.collectStats(new Visitor<StreamController>() {
                @Override
                public boolean visit(StreamController p) {
                    MoziClient.this.onStatsUpdate(p);
                    return false;
                }
            });

            conferenceClient.visitStreams(new Visitor<RemoteStreamApi>() {
                @Override
                public boolean visit(RemoteStreamApi s) {
                    MoziClient.this.onStreamAdded(s);
                    return false;
                }
            });
        }
    }

    /**
     * Returns the registry that holds modules for the current mode; in lazy mode, modules may not
     * have been built yet.
     */
    @Override
    public ModuleRegistry getMediaSettings() {
        if (useLazyComponents) {
            return lazyComponentManager;
        }

        return componentContainer;
    }

    /**
     * Tears down only once, because a second call stops at the isRecording guard. The timestamp is
     * set first, so a(McsCode) ignores disconnect events raised during teardown. Then modules
     * stop, the mute controller is released, observers are dropped, the audio device release may
     * be queued, the session leaves, modules are destroyed, rendering and frame dispatch shut
     * down, and the instance count drops.
     */
    @Override
    public void release() {
        tracer.checkThreadFor("disconnect");

        if (isRecording()) {
            return;
        }

        DDLog.d(TAG, "disconnect mcs client");

        disconnectTime = SystemClock.elapsedRealtime();

        if (useLazyComponents) {
            lazyComponentManager.onStop();
        } else {
            for (BaseStreamListener component : this.componentContainer.getModules()) {
                if (component != null) {
                    component.onStop();
                }
            }
        }

        componentManager.release();

        observers.clear();

        // The audio device control is released on the task thread, and only when OWT does not
        // support multiple instances.
        if (!OWT.getInstance().isSupportMultiInst()) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    if (audioDeviceCtl != null) {
                        audioDeviceCtl.release();
                    }
                }
            });
        }

        conferenceClient.leave();

        if (useLazyComponents) {
            lazyComponentManager.onDestroy();
        } else {
            for (BaseStreamListener component : this.componentContainer.getModules()) {
                if (component != null) {
                    component.onDestroy();
                }
            }
        }

        threadExecutor.release();

        // The dispatcher is shut down before its queue is cleared.
        videoFrameDispatcher.shutdown();
        videoFrameQueue.clearFrames();

        instanceCount--;
    }

    /**
     * Looks up the default publishing module by getDefaultComponentClass in the active registry
     * and casts it to PublishApi. A subclass that overrides that class must register a matching
     * module.
     */
    @Override
    public final PublishApi checkDestroyed() {
        if (useLazyComponents) {
            return (PublishApi) lazyComponentManager.findModule(getDefaultComponentClass());
        }

        return (PublishApi) componentContainer.findModule(getDefaultComponentClass());
    }

    /**
     * Overridable hook naming the module class that checkDestroyed looks up.
     */
    protected Class<? extends BaseStreamListener> getDefaultComponentClass() {
        return MoziPublisher.class;
    }

    /**
     * Returns the MoziSubscriber module as a MediaSubscriber; onRemoteStreamRemoved unsubscribes
     * through it.
     */
    @Override
    public MediaSubscriber getServiceName() {
        if (useLazyComponents) {
            return (MediaSubscriber) lazyComponentManager.findModule(MoziSubscriber.class);
        }
        return (MediaSubscriber) componentContainer.findModule(MoziSubscriber.class);
    }

    /**
     * Returns the McsScreenCaster module as a ShareController.
     */
    @Override
    public ShareController getNetworkMonitor() {
        if (useLazyComponents) {
            return (ShareController) lazyComponentManager.findModule(McsScreenCaster.class);
        }

        return (ShareController) componentContainer.findModule(McsScreenCaster.class);
    }

    @Override
    public MediaControl getAudioControl() {
        return componentManager;
    }

    /**
     * Null and duplicate observers are ignored.
     */
    @Override
    public void addListener(McsClientListener observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void removeListener(McsClientListener observer) {
        if (observer != null && observers.contains(observer)) {
            observers.remove(observer);
        }
    }

    @Override
    public String getUserId() {
        return confId;
    }

    /**
     * Flags the call through RuntimeChecks.reportUnreachable, then answers the same as getUserId.
     */
    @Override
    public String getLegacyId() {
        RuntimeChecks.reportUnreachable("MoziClient-getConfId");
        return getUserId();
    }

    @Override
    public String getToken() {
        return selfPid;
    }

    /**
     * True once handleConnected has stored a non-blank selfPid, and false before a successful
     * join.
     */
    @Override
    public boolean isMicMuted() {
        return !StringUtils3.isBlank(selfPid);
    }

    @Override
    public RemoteParticipant getStreamGroup(String streamId) {
        return streamManager.getStreamGroup(streamId);
    }

    @Override
    public List<RemoteParticipant> getLegacyStreamGroups() {
        return streamManager.getStreamGroups();
    }

    @Override
    public List<SubscribedStream2> getAllRemoteStreams() {
        // A null filter is passed to filterRemoteStreams.
        return streamManager.filterRemoteStreams(null);
    }

    @Override
    public SubscribedStream2 getRemoteStream(String streamId) {
        return streamManager.getRemoteStream(streamId);
    }

    @Override
    public SubscribedStream2 getLocalStream() {
        return streamManager.getCommonStream();
    }

    @Override
    public List<SubscribedStream2> getRemoteStreamsOf(String userId) {
        return streamManager.getStreamGroupStreams(userId);
    }

    @Override
    public AudioCaptureFactory getCapturerFactory() {
        return streamManager;
    }

    /**
     * Reports the play state last requested, not whether the device is actually playing, since the
     * start or stop runs later on the task thread.
     */
    @Override
    public boolean isCapturing() {
        return this.audioPlayEnabled;
    }

    /**
     * Stores the requested record state, then starts or stops recording. Enabling while
     * checkAudioPermission is set and RECORD_AUDIO is not granted (checkSelfPermission returns
     * non-zero) starts nothing, and the stored flag lets getSession start recording later.
     * Disabling always goes through.
     */
    @Override
    public void setVideoEnabled(boolean enabled) {
        tracer.checkThreadFor("enableAudioRecord");

        DDLog.d(TAG, "enable audio record " + enabled);
        this.audioRecordEnabled = enabled;

        if (enabled && options.checkAudioRecordPermission
                && ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") != 0) {
            DDLog.d(TAG, "require audio record permission to enable audio record internal");
        } else {
            enableAudioRecordInternal(enabled);
        }
    }

    @Override
    public void setAudioSwitchStrategy(AudioSwitchStrategy audioSwitchStrategy) {
        DDLog.d(TAG, "set auto switch audio record strategy " + audioSwitchStrategy);
        this.audioSwitchStrategy = audioSwitchStrategy;
    }

    @Override
    public AudioSwitchStrategy getAudioSwitchStrategy() {
        return this.audioSwitchStrategy;
    }

    /**
     * Called once record permission has been granted. It replays a pending enable request and does
     * nothing if recording was never requested or was since disabled.
     */
    @Override
    public void getSession() {
        tracer.checkThreadFor("grantAudioRecordPermission");
        DDLog.d(TAG, "grant audio record permission");

        if (audioRecordEnabled) {
            enableAudioRecordInternal(true);
        }
    }

    /**
     * The device start or stop runs on the task thread through postTask. Modules receive the same
     * flag through setMuted, on the main thread in lazy mode and directly in eager mode.
     */
    private void enableAudioRecordInternal(final boolean enabled) {
        DDLog.d(TAG, "enable audio record internal " + enabled);

        postTask(new Runnable() {
            @Override
            public void run() {
                if (audioDeviceCtl != null) {
                    if (enabled) {
                        audioDeviceCtl.startRecording();
                    } else {
                        audioDeviceCtl.stopRecording();
                    }
                }
            }
        });

        if (useLazyComponents) {
            ThreadDispatcher.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    lazyComponentManager.setMuted(enabled);
                }
            });
        } else {
            for (BaseStreamListener component : this.componentContainer.getModules()) {
                component.setMuted(enabled);
            }
        }
    }

    /**
     * Returns the record state requested through setVideoEnabled.
     */
    @Override
    public boolean isSharedRenderEnabled() {
        return audioRecordEnabled;
    }

    /**
     * Returns whether the first-audio-packet event has been seen.
     */
    @Override
    public boolean isDestroyed() {
        return audioFirstPacketReceived;
    }

    /**
     * Stores the play state and posts a start or stop of playing to the task thread; a null
     * audioDeviceCtl makes the task a no-op.
     */
    @Override
    public void setAudioEnabled(final boolean enabled) {
        tracer.checkThreadFor("enableAudioPlay");

        DDLog.d(TAG, "enable audio play " + enabled);
        this.audioPlayEnabled = enabled;

        postTask(new Runnable() {
            @Override
            public void run() {
                if (audioDeviceCtl != null) {
                    if (enabled) {
                        audioDeviceCtl.startPlaying();
                    } else {
                        audioDeviceCtl.stopPlaying();
                    }
                }

            }
        });
    }

    @Override
    public List<SubscribedStream2> getRemoteStreams() {
        return streamManager.getRemoteStreams();
    }

    @Override
    public void forEachRemoteStream(Filter4<SubscribedStream2> visitor) {
        streamManager.forEachRemoteStream(visitor);
    }

    @Override
    public void forEachStreamGroup(Filter4<RemoteParticipant> visitor) {
        streamManager.forEachStreamGroup(visitor);
    }

    /**
     * True only when the classroom_flag attribute equals whiteboard; a null stream or null
     * attributes give false.
     */
    private boolean isWhiteboardStream(RemoteStreamApi stream) {
        return stream != null && stream.getAttributes() != null && StringUtils3.equalsSafe(stream.getAttributes().get("classroom_flag"), "whiteboard");
    }

    /**
     * Parses the applicationData attribute as a JSON map and checks that screenCastType equals
     * doc. A null stream, null attributes or a null parse result give false.
     */
    private boolean isDocShareStream(RemoteStreamApi stream) {
        if (stream == null || stream.getAttributes() == null) {
            return false;
        }

        Map<String, String> applicationDataMap = JsonUtils6.jsonStringToMap(stream.getAttributes().get("applicationData"));
        if (applicationDataMap == null) {
            return false;
        } else {
            return "doc".equals(applicationDataMap.get("screenCastType"));
        }
    }

    /**
     * Handles a stream published in the session. A stream from this client's own participant id
     * may become localStream but still goes through the checks below. Whiteboard and doc-share
     * streams are dropped. A stream id already known to the manager is ignored, so repeated
     * delivery from handleConnected and syncConferenceInfo adds it only once. A new stream is
     * wrapped, stored, hooked for its end, given to every module and announced to observers.
     */
    @Override
    public void onStreamAdded(final RemoteStreamApi stream) {
        if (stream == null) {
            return;
        }

        if (StringUtils3.equalsSafe(selfPid, stream.origin())) {
            // With the switch off, every self-originated stream replaces localStream. With it on,
            // only the stream described as camera does, so a self screen-share stream leaves
            // localStream unchanged.
            if (!fixSelfStream || "camera".equals(stream.getDescription())) {
                localStream = new SubscribedStream2(stream, fixVideoSinkAttach);
                localStream.setMuted(getSessionConfig().getProperty(OwtSessionConfig.GrayKey.FIX_OWT_THREAD_MODEL));
            }
        }

        if (isWhiteboardStream(stream)) {
            DDLog.d(TAG, StringUtils3.concat("ignore whiteboard stream ", stream.id(), "(origin=", stream.origin(), ")"));
            return;
        }

        if (isDocShareStream(stream)) {
            DDLog.d(TAG, StringUtils3.concat("ignore doc shared stream ", stream.id(), "(origin=", stream.origin(), ")"));
            return;
        }

        runSafely(new Runnable() {
            @Override
            public void run() {
                if (streamManager.hasRemoteStream(stream.id())) {
                    DDLog.d(TAG, StringUtils3.concat("remote stream has publish, ignore ", stream.id(), "(origin=", stream.origin(), ")"));
                    return;
                }

                DDLog.d(TAG, StringUtils3.concat("remote stream publish ", stream.id(), "(origin=", stream.origin(), ")"));

                final SubscribedStream2 remoteStream = new SubscribedStream2(stream, fixVideoSinkAttach);
                // setMuted receives the value of the FIX_OWT_THREAD_MODEL gray flag, as it does
                // for localStream above.
                remoteStream.setMuted(getSessionConfig().getProperty(OwtSessionConfig.GrayKey.FIX_OWT_THREAD_MODEL));

                // Per-stream stats tracking is opt-in through the options, labelled with this user
                // id and the default label.
                if (options.streamStatsTrackEnabled) {
                    StreamStatsTracker listener = new StreamStatsTracker(getUserId(), options.defaultLabel);
                    remoteStream.setVideoProcessor(listener);
                }

                // The stream is stored before the end hook is attached, so onRemoteStreamRemoved
                // finds it in the manager.
                streamManager.addRemoteStream(remoteStream);

                // When the underlying stream ends, its wrapper is removed; updates are ignored.
                stream.addObserver(new RemoteStream.StreamObserver() {
                    @Override
                    public void onEnded() {
                        onRemoteStreamRemoved(remoteStream);
                    }

                    @Override
                    public void onUpdated() {
                    }
                });

                // Modules hear of the stream on the main thread in lazy mode but inline in eager
                // mode, so observers below may be notified before lazy modules are.
                if (useLazyComponents) {
                    ThreadDispatcher.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            lazyComponentManager.addObserver(remoteStream);
                        }
                    });
                } else {
                    for (BaseStreamListener component : componentContainer.getModules()) {
                        if (component != null) {
                            component.addObserver(remoteStream);
                        }
                    }
                }

                for (McsClientListener observer : observers) {
                    if (observer != null) {
                        observer.onRemoteStreamAdded(remoteStream);
                    }
                }
            }
        });
    }

    /**
     * Reverses a(RemoteStreamApi): it unsubscribes through the subscriber module, removes the
     * stream from the manager and from every module, then tells observers. In lazy mode the
     * manager removal happens first and the rest is posted to the main thread; in eager mode the
     * unsubscribe comes first.
     */
    private void onRemoteStreamRemoved(final SubscribedStream2 stream) {
        if (stream == null) {
            return;
        }

        runSafely(new Runnable() {
            @Override
            public void run() {
                DDLog.d(TAG, StringUtils3.concat("remote stream stop publish ", stream.getId(), "(origin=", stream.getOrigin(), ")"));

                if (useLazyComponents) {
                    streamManager.removeRemoteStream(stream);

                    ThreadDispatcher.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getServiceName().unsubscribe(stream, true);
                            lazyComponentManager.removeObserver(stream);
                        }
                    });
                } else {
                    getServiceName().unsubscribe(stream, true);

                    streamManager.removeRemoteStream(stream);

                    for (BaseStreamListener component : componentContainer.getModules()) {
                        if (component != null) {
                            component.removeObserver(stream);
                        }
                    }
                }

                for (McsClientListener observer : observers) {
                    if (observer != null) {
                        observer.onRemoteStreamRemoved(stream);
                    }
                }
            }
        });
    }

    /**
     * Adds a remote participant unless its id equals selfPid or it is already known. The group is
     * removed again as soon as its controller reports a change. notify controls whether observers
     * hear onStreamGroupAdded.
     */
    private void addRemoteParticipant(final StreamController p, final boolean notify) {
        if (p == null || StringUtils3.equalsSafe(selfPid, p.getId())) {
            return;
        }

        runSafely(new Runnable() {
            @Override
            public void run() {
                if (streamManager.hasStreamGroup(p.getId())) {
                    DDLog.d(TAG, StringUtils3.concat("remote participant has joined, ignore ", p.getId(), "(uid=", p.getLabel(), ")"));
                    return;
                }

                DDLog.d(TAG, StringUtils3.concat("remote participant join ", p.getId(), "(uid=", p.getLabel(), ")"));

                final RemoteParticipant remote = new RemoteParticipant(p, false);
                streamManager.addStreamGroup(remote);

                p.addListener(new StreamController.StreamListener() {
                    @Override
                    public void onChanged() {
                        removeRemoteParticipant(remote);
                    }
                });

                if (notify) {
                    for (McsClientListener observer : observers) {
                        observer.onStreamGroupAdded(remote);
                    }
                }
            }
        });
    }

    /**
     * Session callback for a participant joining; observers are always notified.
     */
    @Override
    public void onStatsUpdate(StreamController p) {
        addRemoteParticipant(p, true);
    }

    /**
     * Removes the group from the stream manager and then tells every observer.
     */
    private void removeRemoteParticipant(final RemoteParticipant p) {
        if (p == null) {
            return;
        }

        runSafely(new Runnable() {
            @Override
            public void run() {
                if (p == null) {
                    return;
                }

                DDLog.d(TAG, StringUtils3.concat("remote participant left ", p.getId(), "(uid=", p.getDisplayId(), ")"));

                streamManager.removeStreamGroup(p);
                for (McsClientListener observer : observers) {
                    observer.onStreamGroupRemoved(p);
                }
            }
        });
    }

    /**
     * Server disconnect callback. It is ignored after release; otherwise it is reported under the
     * user id and passed to observers as a status code, 0 when code is null.
     */
    @Override
    public void onServerDisconnected(McsCode code) {
        if (isRecording()) {
            return;
        }

        DDLog.d(TAG, "onServerDisconnected " + code);
        StatsReporter.reportPair(getUserId(), "mcs_disconnect");
        for (McsClientListener observer : observers) {
            if (observer != null) {
                observer.onStatusChanged(code == null ? 0 : code.getCode());
            }
        }
    }

    /**
     * Reconnect attempts are only logged.
     */
    @Override
    public void onReconnecting() {
        DDLog.d(TAG, "onServerReconnecting");
    }

    /**
     * A live heartbeat is passed to observers as onConnected.
     */
    @Override
    public void onHeartbeatAlive() {
        DDLog.d(TAG, "onSignalHeartbeatAlive");
        for (McsClientListener observer : observers) {
            if (observer != null) {
                observer.onConnected();
            }
        }
    }

    /**
     * A heartbeat timeout is passed to observers as onDisconnected.
     */
    @Override
    public void onHeartbeatTimeout() {
        DDLog.d(TAG, "onSignalHeartbeatTimeout");
        for (McsClientListener observer : observers) {
            if (observer != null) {
                observer.onDisconnected();
            }
        }
    }

    /**
     * Session event callback. Warnings and errors are logged, the first-audio-packet code latches
     * audioFirstPacketReceived, and then every event of any level is forwarded to observers
     * through onEvent.
     */
    @Override
    public void onConferenceEvent(McsEvent event) {
        if (event == null) {
            return;
        }

        if (event.getLevel() == McsEvent.McsEventLevel.kMcsEventWarning.getCode()) {
            DDLog.b(TAG, StringUtils3.concat("MCS warning event : ", String.valueOf(event.getCode()), ", ", event.getModule(), ",",
                    event.getDesc(), ",", event.getAttr()));
        } else if (event.getLevel() == McsEvent.McsEventLevel.kMcsEventError.getCode()) {
            DDLog.b(TAG, StringUtils3.concat("MCS error event : ", String.valueOf(event.getCode()), ", ", event.getModule(), ",",
                    event.getDesc(), ",", event.getAttr()));
        }

        if (event.getCode() == McsCode.kMcsAudioReceiveFirstPacket.getCode()) {
            audioFirstPacketReceived = true;
        }

        onEvent(event);
    }

    /**
     * Sends an event to every observer; b(McsEvent) also calls it directly.
     */
    @Override
    public void onEvent(McsEvent event) {
        for (McsClientListener observer : observers) {
            if (observer != null) {
                observer.onEvent(event);
            }
        }
    }

    /**
     * Passes the status to the session's getRetryLimit on the task thread.
     */
    @Override
    public void onStatusChanged(final int status) {
        postTask(new Runnable() {
            @Override
            public void run() {
                conferenceClient.getRetryLimit(status);
            }
        });
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Peer messages are ignored.
     */
    @Override
    public void onMessageReceived(String peerId, String type, String msg) {
    }

    @Override
    public void onErrorWithDetails(McsCode code, List<String> detail) {
    }

    // 在当前线程直接执行
    private void runSafely(Runnable task) {
        // Runs the task inline on the caller's thread, so stream and participant bookkeeping
        // happens on whichever thread delivered the callback. A null task is ignored.
        if (task != null) {
            task.run();
        }
    }

    // 投递到任务线程执行
    private void postTask(Runnable runnable) {
        // Every audio device start, stop and release in this class goes through this TaskRunner2
        // post.
        TaskRunner2.post(runnable);
    }

    /**
     * Stats callback. It copies every setProperty extra into the batch, reports it, then forwards
     * it to the registered client observers. Extras are skipped when either the batch or the map
     * is null, but the batch is still reported and forwarded.
     */
    @Override
    public void onStats(SdkStatsList statsSet) {
        if (statsSet != null && extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                statsSet.addExtra(entry.getKey(), entry.getValue());
            }
        }

        StatsReporter.reportSdkStats(statsSet);

        for (OwtClientInterface.StatsCallback observer : clientObservers) {
            if (observer != null) {
                observer.onStats(statsSet);
            }
        }
    }

    /**
     * Null and duplicate observers are ignored.
     */
    @Override
    public void addEventListener(OwtClientInterface.StatsCallback observer) {
        if (observer != null && !clientObservers.contains(observer)) {
            clientObservers.add(observer);
        }
    }

    @Override
    public void removeEventListener(OwtClientInterface.StatsCallback observer) {
        if (observer != null) {
            clientObservers.remove(observer);
        }
    }

    /**
     * Delegates to the PluginProvider built in initialize.
     */
    @Override
    public <T> T resolve(Class<T> klass) {
        return this.componentResolver.resolve(klass);
    }

    /**
     * Empty or null keys are ignored. A repeated key overwrites its earlier value, and a null
     * value is stored as given.
     */
    @Override
    public void setProperty(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (this.extras == null) {
            extras = new HashMap<>();
        }

        extras.put(key, value);
    }
}
