/*
 * Implements the conference engine, which holds at most one current conference session and decides
 * through a small state machine when a new outgoing, joined or incoming conference may start.
 * Initialisation stores a context and a config provider, registers this object for push events and
 * an init listener, and puts off the heavy component setup until the first lazy-load trigger. That
 * trigger reads the config once, applies it to process-wide singletons and runs the queued release
 * callbacks. Create, join and push handling all pass through runGuarded, which either locks this
 * instance or requires the main thread, depending on the OPT_CONF_LOCK gray key. When a session
 * reaches Ended, the engine drops it as current and returns to IDLE, which schedules a delayed
 * leak check.
 */
package com.alibaba.android.mozisdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.mcs.hook.McsHook;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfUserModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetEngineIndexModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetEngineIndexResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetJoinInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetJoinInfoResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryEngineModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryEngineResultModel;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEvent;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEventDispatcher;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfAppService;
import com.alibaba.android.mozisdk.mozi.session.MoziConfSessionFactory;
import com.alibaba.android.mozisdk.request.CreateConfRequest;
import com.alibaba.android.mozisdk.request.JoinConfRequest;
import com.alibaba.android.mozisdk.request.NewBlankConfRequest;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.wukong.WKManager;
import com.selrovel.protocol.core.Request;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.webrtc.mozi.SurfaceTextureHelper;

import owt.base.GrayConfigProvider;
import owt.base.OwtClientConfig;
import owt.base.log.OwtLog;

import taurus.PcChannelGuard;
import taurus.RemoteClientFactory;
import taurus.EngineIndexInfo;
import taurus.ConfEngine;
import taurus.TextureCountMonitor;
import taurus.P2pCallEachManager;
import taurus.AudioDeviceManager;
import taurus.AvatarService;
import taurus.BeanContext;
import taurus.ConfSessionFactory;
import taurus.ErrorCode2;
import taurus.RpcHelper;
import taurus.MultiWindowDetector;
import taurus.LeakCheckListener;
import taurus.ModelConverter;
import taurus.LeakMonitorHelper;
import taurus.McsManager;
import taurus.P2pConverter;
import taurus.P2pSession;
import taurus.StringPair2;
import taurus.ConfInfoWrapper;
import taurus.P2pCallInfo;
import taurus.ThreadUtils2;
import taurus.CastUtils;
import taurus.CollectionUtils4;
import taurus.ConvertUtil2;
import taurus.Callback3;
import taurus.CallResult;
import taurus.Filter3;
import taurus.GrayFeatures;
import taurus.ConfUtils;
import taurus.RpcCallback;
import taurus.RuntimeChecks;
import taurus.StringUtils3;
import taurus.ThreadDispatcher;
import taurus.DebugLog;

/**
 * It is also the push handler registered with the dispatcher, and onPushEvent is where invite and
 * offline-signal events enter.
 */
public class ConfEngineImpl extends ConfEngine implements ConfPushEventDispatcher.ConfPushEventHandler {

    private static final String TAG = "ConfEngineImpl";

    /**
     * The single current session. onConfRunning and onConfIncoming set it, and onConfEnded clears
     * it only when that same instance ends. While it is non-null, canStartNewConf refuses every
     * new conference.
     */
    private IConfSession session;
    private ConfSessionFactory sessionFactory;
    private Context context;

    /**
     * Copy-on-write lists let listeners and filters be added or removed while onConfRunning,
     * onConfIncoming or the interceptor loop iterate over them, without a
     * ConcurrentModificationException.
     */
    private List<NewConfListener> confListeners = new CopyOnWriteArrayList<>();
    private List<SessionPredicate> interceptors = new CopyOnWriteArrayList<>();

    /**
     * The engine phase. Only IDLE, together with a null session, lets a new conference start.
     * Every change goes through setState, which also schedules or cancels the idle leak check.
     */
    private State state = State.IDLE;

    /** 引擎配置项 */
    private volatile EngineConfig config = new EngineConfig();

    /**
     * Only setSessionListener adds to this list, and nothing in this class removes entries.
     * endConf walks it for every session change.
     */
    private List<SessionListener> sessionHandlers = Collections.synchronizedList(new LinkedList<SessionListener>());
    /**
     * Keeps the pending create request and one offline p2p signal that arrived during
     * createConfWithProgress, so that dispatchOfflineEvent can replay that signal once the session
     * exists.
     */
    private P2pCallEachManager rtcHelper = new P2pCallEachManager();

    /**
     * Release callbacks queued until triggerLazyLoad runs. Once lazyLoaded is true, later triggers
     * return at once and releaseEngine runs new tasks immediately.
     */
    private List<ReleaseCallback> lazyTasks = new CopyOnWriteArrayList<>();
    private volatile boolean lazyLoaded = false;
    /**
     * configReady ends initEngineConfig early after a successful load. configInitCount counts
     * entries into its locked section, and getEngineConfig checks that this count stays below 2.
     */
    private volatile boolean configReady = false;
    private volatile int configInitCount = 0;

    /**
     * Set by initWithProvider and read only inside initEngineConfig, so the provider's getConfig
     * runs at first use rather than at init time.
     */
    private EngineConfigProvider configProvider = null;

    @Override
    public void init(Context context) {
        // A null config gives a provider that returns null, so initEngineConfig keeps the default
        // EngineConfig but still marks the config ready.
        initWithConfig(context, null);
    }

    @Override
    public void initWithConfig(Context context, final EngineConfig config) {
        // Wraps the fixed config in a provider and loads eagerly (lazyLoad false), so the
        // components are built before this call returns.
        initWithProvider(context, new EngineConfigProvider() {
            @Override
            public EngineConfig getConfig() {
                return config;
            }
        }, false);
    }

    @Override
    public void initWithProvider(Context context, EngineConfigProvider provider, boolean lazyLoad) {
        // isInitialized reports device support, not whether init has run. On an unsupported
        // device, context stays null, so every later ensureInitialised fails with "engine not
        // initialised".
        if (!isInitialized()) {
            DDLog.a(TAG, "Conf engine init failed, device not supported");
            return;
        }

        DDLog.d(TAG, StringUtils3.concat(new String[]{"Conf engine init, lazyLoad = ", String.valueOf(lazyLoad)}));

        // These fields must be set before the push handler and init listener are registered. Those
        // callbacks reach ensureInitialised and triggerLazyLoad, which read context and
        // configProvider.
        this.configProvider = provider;
        this.context = context;
        // Each call creates a new session factory and calls addPushEventHandler and
        // addInitListener again, so calling init twice replaces the factory and registers both
        // hooks a second time.
        this.sessionFactory = new MoziConfSessionFactory(this.context);
        // 全局注册监听push
        ConfPushEventDispatcher.getInstance().addPushEventHandler(this);

        // 初始化回调时触发引擎懒加载
        McsManager.getInstance().addInitListener(new McsManager.InitListener() {
            @Override
            public void onPreInit() {
                triggerLazyLoad();
            }
        });

        // 按灰度配置hook FD check
        scheduleFdHook();
        // 全局注册Owt日志，不输出Debug日志
        OwtLog.setLogger(new OwtLog.Logger() {
            @Override
            public void log(LogType type, LogLevel level, String tag, String msg) {
                if (level == LogLevel.Debug) {
                    return;
                }
                if (OwtLog.Logger.LogType.ALL == type) {
                    DDLog.d(tag, msg);
                } else if (OwtLog.Logger.LogType.FIRE_EYE == type) {
                    DDLog.a(DDLog.Logger.LogLevel.Info, tag, msg);
                }
            }
        });

        // Eager mode builds everything now. initComponents reads this.context, so this step has to
        // follow the assignments above.
        if (!lazyLoad) {
            triggerLazyLoad();
        }
    }

    @Override
    public void destroy() {
        // When the lifecycle artifact is missing, this method does nothing. Otherwise it
        // initialises warm-up with the engine context, starts or stops it to match the current
        // foreground or background state, and registers a listener that keeps it in step with
        // later transitions. Each call registers one more listener.
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (lifecycleMonitor != null) {
            RemoteClientFactory.getInstance().initWarmUp(getContext());
            //根据当前APP状态对warmup进行响应的操作
            if (lifecycleMonitor.isBackground()) {
                RemoteClientFactory.getInstance().stopWarmUp();
            } else {
                RemoteClientFactory.getInstance().startWarmUp();
            }
            lifecycleMonitor.registerAppStateListener(new APPStateListener() {
                @Override
                public void onEnterBackground() {
                    RemoteClientFactory.getInstance().stopWarmUp();
                }

                @Override
                public void onEnterForeground() {
                    RemoteClientFactory.getInstance().startWarmUp();
                }
            });
        }
    }

    private void scheduleFdHook() {
        // 仅在API Level 26以下延迟hook FD check
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // On API 26 and above nothing is scheduled. Below that, the task runs after 5000 ms,
            // reads HOOK_FD_CHECK through getEngineConfig (loading the config if it has not been
            // loaded yet), and installs the hook only when that key is on.
            ThreadDispatcher.schedule(new Runnable() {
                @Override
                public void run() {
                    if (getEngineConfig().getProperty(EngineConfig.GrayKey.HOOK_FD_CHECK)) {
                        McsHook.hookFDCheck();
                    }
                }
            }, 5000, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Pushes the loaded config into process-wide singletons: audio device detection, texture
     * counting, the channel limit with its leak listener, and the OWT client settings. It is
     * called only from triggerLazyLoad, after initEngineConfig, so config already holds the
     * provider's value here.
     */
    private void initComponents(Context context) {
        AudioDeviceManager.getInstance().init(context, new AudioDeviceManager.Config(config.getProperty(EngineConfig.GrayKey.USE_BLUETOOTH_DETECTOR_V3)));

        // This is a static field, so the new monitor replaces any earlier one for every
        // SurfaceTextureHelper in the process.
        SurfaceTextureHelper.sMonitor = new TextureCountMonitor();

        //设置最大通道数
        PcChannelGuard.getInstance().setMaxChannels(config.maxChannelCount);

        //设置通道的创建、释放监听
        PcChannelGuard.getInstance().setListener(new LeakCheckListener());

        //设置openSLES黑名单机型
        OwtClientConfig.get().openslesBlacklist = config.openslesBlacklist;
        OwtClientConfig.get().audioDeviceDefaultConfig = config.audioDeviceDefaultConfig;

        // The device model must equal a whitelist entry exactly, because List.contains uses
        // equals. For example, the whitelist {"A1"} does not match the model "a1". With a null
        // whitelist, the flag keeps whatever value it already had.
        if (config.preferSoftDecodeWhitelist != null
            && Arrays.asList(config.preferSoftDecodeWhitelist).contains(com.alibaba.wireless.security.aopsdk.replace.android.os.Build.getMODEL())) {
            OwtClientConfig.get().preferFallbackHardwareDecoder = true;
        }

        // Runs last, after the channel leak listener has been registered above.
        LeakMonitorHelper.init();
    }

    /**
     * allow set GrayConfigProvider after init
     */
    @Override
    public void setGrayConfigProvider(GrayConfigProvider provider) {
        // Before init the factory is null, so the provider is dropped rather than stored for
        // later.
        if (sessionFactory != null) {
            sessionFactory.setGrayConfig(provider);
        }
    }

    @Override
    public boolean isInitialized() {

        // Only the device-support check. initWithProvider treats a false result as a reason to
        // stop without setting any fields.
        return MultiWindowDetector.isSupportedDevice();
    }

    @Override
    public EngineConfig getEngineConfig() {
        // configInitCount grows past 1 only when the locked section of initEngineConfig ran while
        // configProvider was still null, which leaves configReady false. For example, two config
        // reads before initWithProvider give a count of 2, and this check then reports it under
        // the gray policy.
        RuntimeChecks.requireWithGrayPolicy(configInitCount < 2, StringUtils3.concat(new String[]{"mInitEngineConfigCount is ", String.valueOf(configInitCount)}));
        // Loads the provider's config on first use. After that, each call costs only the volatile
        // configReady read.
        initEngineConfig();
        return config;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public BeanContext getServiceLocator() {
        return BeanContext.getInstance();
    }

    @Override
    public IConfSession getCurrentSession() {
        // When OPT_CONF_LOCK is off, the read takes this instance's monitor, matching runGuarded's
        // locking mode. When it is on, runGuarded confines guarded work to the main thread
        // instead, and the field is read without a lock.
        if (shouldSynchronize()) {
            synchronized (this) {
                return session;
            }
        } else {
            return session;
        }
    }

    @Override
    public void addNewConfListener(NewConfListener listener) {
        if (listener != null) {
            confListeners.add(listener);
        }
    }

    @Override
    public void removeNewConfListener(NewConfListener listener) {
        if (listener != null) {
            confListeners.remove(listener);
        }
    }

    @Override
    public void setSessionFilter(SessionPredicate interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
    }

    @Override
    public void removeSessionFilter(SessionPredicate interceptor) {
        if (interceptor != null) {
            interceptors.remove(interceptor);
        }
    }

    /**
     * The sense is inverted: OPT_CONF_LOCK on means no lock. The read goes through
     * getEngineConfig, so merely choosing the mode can trigger config loading.
     */
    private boolean shouldSynchronize() {
        return !getEngineConfig().getProperty(EngineConfig.GrayKey.OPT_CONF_LOCK);
    }

    /**
     * In locking mode, the task runs synchronously under this monitor. In main-thread mode, the
     * method first asserts that the caller is on the main thread, using desc as the message, and
     * then hands the task to runOnMainThread.
     */
    private void runGuarded(Runnable run, String desc) {
        if (shouldSynchronize()) {
            synchronized (this) {
                run.run();
            }
        } else {
            RuntimeChecks.assertMainThreadWithMessage(desc);
            ThreadDispatcher.runOnMainThread(run);
        }
    }

    @Override
    public void startConf(ConfType type, final Callback3<IConfSession> callback) {
        // The convenience chain is startConf, then enterConfById with a null id, then
        // enterConfWithPassword with a null password, and finally createBlankConf.
        enterConfById(type, null, callback);
    }

    @Override
    public void enterConfById(ConfType type, String confId, final Callback3<IConfSession> callback) {
        enterConfWithPassword(type, confId, null, callback);
    }

    @Override
    public void enterConfWithPassword(ConfType type, String confId, String password, final Callback3<IConfSession> callback) {
        NewBlankConfRequest request = new NewBlankConfRequest(type, confId);
        // The password travels as the request's ext info; there is no separate password field.
        request.setExtInfo(password);
        createBlankConf(request, callback);
    }

    @Override
    public void createBlankConf(NewBlankConfRequest request, final Callback3<IConfSession> callback) {
        // Neither checks nor changes the engine state and does not make the session current.
        // Callers such as joinConf2 and refreshSession do that afterwards. Both outcomes are
        // posted to the main thread.
        if (!ensureInitialised(callback)) {
            return;
        }
        this.sessionFactory.createBlankConf(request, new Callback3<IConfSession>() {
            @Override
            public void onSuccess3(IConfSession conf) {
                ThreadUtils2.callOnMain(callback, conf);
            }

            @Override
            public void onFailure(CallResult e) {
                ThreadUtils2.callOnMain(callback, e);
            }
        });
    }

    @Override
    public void refreshSession(IConfSession sessionRef, final Callback3 callback) {
        DDLog.d(TAG, "activate blank conf");
        // Promotes a blank session that is still in Init to the current running conference. A null
        // session or any other state fails here, and the init and idle checks report their own
        // failures through the same callback.
        if (sessionRef == null) {
            ThreadUtils2.callOnMain((Callback3<?>) callback, CallResult.failure("no blank conf"));
        } else if (sessionRef.getState() != IConfSession.ConfState.Init) {
            DDLog.b(TAG, "activate blank conf failed, illegal conf state " + sessionRef.getState());
            ThreadUtils2.callOnMain((Callback3<?>) callback, CallResult.failure("illegal conf state " + sessionRef.getState()));
        } else {
            if (ensureInitialised(callback) && canStartNewConf(callback)) {
                onConfRunning(sessionRef);
                // The cast picks the overload that delivers null as a success value rather than as
                // a CallResult.
                ThreadUtils2.callOnMain(callback, (Object) null);
            }
        }
    }

    @Override
    public void createConf(final CreateConfRequest request, final Callback3<IConfSession> callback) {
        // Running createConf2 inside runGuarded makes the IDLE check in prepareConf and the switch
        // to CREATING happen under the chosen lock or on the main thread.
        runGuarded(new Runnable() {
            @Override
            public void run() {
                createConf2(request, callback);
            }
        }, "ConfEngineImpl#createConf");
    }

    private void createConf2(final CreateConfRequest request, final Callback3<IConfSession> callback) {
        DDLog.d(TAG, "create conf");
        // 进入创建流程
        prepareConf(request, new Callback3<IConfSession>() {
            @Override
            public void onSuccess3(final IConfSession confSession) {
                // A successful prepare that carries a null session is turned into a failure
                // message here.
                if (confSession == null) {
                    ThreadUtils2.callOnMain(callback, CallResult.ofMessages(new String[]{"no conf prepared"}));
                } else {
                    confSession.fetchConfInfo(new Callback3() {
                        @Override
                        public void onSuccess3(Object result) {
                            ThreadUtils2.callOnMain(callback, confSession);
                        }

                        @Override
                        public void onFailure(CallResult e) {
                            ThreadUtils2.callOnMain(callback, e);
                        }
                    });
                }
            }

            @Override
            public void onFailure(CallResult e) {
                ThreadUtils2.callOnMain(callback, e);
            }
        });
    }

    @Override
    public void prepareConf(final CreateConfRequest request, final Callback3<IConfSession> callback) {
        DDLog.d(TAG, "prepare create conf");
        // CREATING is set before the asynchronous factory call, so another create, join or
        // incoming conference fails canStartNewConf until the call returns. Both failure paths go
        // back to IDLE, which also schedules the idle leak check.
        if (ensureInitialised(callback) && canStartNewConf(callback)) {
            setState(State.CREATING);
            sessionFactory.createConf(request, new Callback3<IConfSession>() {
                @Override
                public void onSuccess3(IConfSession conf) {
                    if (conf == null) {
                        DDLog.d(TAG, "prepare create conf failed");
                        setState(State.IDLE);
                        ThreadUtils2.callOnMain(callback, CallResult.ofMessages(new String[]{"prepare create conf failed"}));
                    } else {
                        onConfRunning(conf);
                        ThreadUtils2.callOnMain(callback, conf);
                    }
                }

                @Override
                public void onFailure(CallResult info) {
                    DDLog.d(TAG, StringUtils3.concat(new String[]{"prepare create conf failed, ", CallResult.toText(info)}));
                    setState(State.IDLE);
                    ThreadUtils2.callOnMain(callback, info);
                }
            });
        }
    }

    /**
     * 以RTC模式创建会议
     *
     * @param request 创建会议请求
     * @param callback 创建会议回调
     */
    @Override
    public void createConfWithProgress(CreateConfRequest request, final Callback3<IConfSession> callback) {
        DDLog.d(TAG, "createConfByRTCMode");
        // Works like prepareConf but goes through createConfDirect. Meanwhile the request is
        // stored in rtcHelper, so handleP2pIncoming can recognise a signal from the callee that
        // arrives during creation and cache it instead of reserving a separate session.
        if (ensureInitialised(callback) && canStartNewConf(callback)) {
            setState(State.CREATING);
            rtcHelper.setCreateRequest(request);
            sessionFactory.createConfDirect(request, new Callback3<IConfSession>() {
                @Override
                public void onSuccess3(IConfSession conf) {
                    // Cleared first, on both paths, so that once creation has finished, signals
                    // from this callee are no longer diverted into the cache.
                    rtcHelper.clearCreateRequest();
                    if (conf == null) {
                        DDLog.d(TAG, "createConfByRTCMode failed, confSession null");
                        setState(State.IDLE);
                        ThreadUtils2.callOnMain(callback, CallResult.ofMessages(new String[]{"confSession null"}));
                    } else {
                        onConfRunning(conf);
                        // 处理创建期间缓存的来电信令
                        dispatchOfflineEvent(conf);
                        ThreadUtils2.callOnMain(callback, conf);
                    }
                }

                @Override
                public void onFailure(CallResult result) {
                    DDLog.d(TAG, "createConfByRTCMode failed " + CallResult.toText(result));
                    rtcHelper.clearCreateRequest();
                    // On failure the cached signal is discarded, not replayed.
                    rtcHelper.clearCachedEvent();
                    setState(State.IDLE);
                    ThreadUtils2.callOnMain(callback, result);
                }
            });
        }
    }

    /**
     * 处理缓存的离线信令
     * @param conf 创建的会议session
     */
    private void dispatchOfflineEvent(IConfSession conf) {
        // getCachedEvent receives the new session, and a null result means there is nothing to
        // replay. The cache is cleared in both cases, so a signal is replayed at most once.
        ConfPushEvent.P2pOfflineSignalPushEvent event = rtcHelper.getCachedEvent(conf);
        if (event != null) {
            handleP2pIncoming(event);
        }
        rtcHelper.clearCachedEvent();
    }

    @Override
    public void invokeRequest(StringPair2 request, Callback3 callback) {
        // The callback goes straight to the factory, with no main-thread hop, no init check and no
        // state change.
        sessionFactory.joinConf(request, callback);
    }

    /**
     * Makes conf the current session, mutes it, switches to RUNNING and then notifies the
     * listeners. The state listener registered here is what later releases the engine from this
     * session.
     */
    private void onConfRunning(final IConfSession conf) {
        if (conf == null) {
            return;
        }

        DDLog.d(TAG, "onConfRunning");
        this.session = conf;
        // Every session that becomes current starts with its microphone muted, whether it was
        // created, joined or incoming.
        this.session.setMicrophoneMuted(true);
        setState(State.RUNNING);

        this.session.addStateListener(new IConfSession.StateListener() {
            @Override
            public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState newState) {
                if (IConfSession.ConfState.Ended == newState) {
                    if (conf != null) {
                        // The listener removes itself before onConfEnded, so a later state change
                        // on the ended session does not call onConfEnded a second time.
                        conf.removeStateListener(this);
                    }
                    onConfEnded(conf);
                }
            }
        });

        for (NewConfListener l : confListeners) {
            if (l != null) {
                l.onNewConf(conf);
            }
        }
    }

    private void onConfEnded(IConfSession ended) {
        // Compares by identity. If an older session's Ended arrives after a newer one became
        // current, the newer session and the engine state are left alone.
        if (this.session == ended) {
            this.session = null;
            setState(State.IDLE);
        }
    }

    private String describeState() {
        // A null state falls back to IDLE only in the text; the field itself is not changed.
        return StringUtils3.concat(new String[]{"ConfEngine State: ", (state == null ? State.IDLE : state).toString()});
    }

    private void setState(State state) {
        this.state = state;
        DDLog.d(TAG, StringUtils3.concat(new String[]{"switch conf engine state: ", describeState()}));
        // Each switch to IDLE posts idleCheckTask 3000 ms ahead, and any other state cancels it.
        // For example, IDLE followed by CREATING within the 3000 ms removes the pending check.
        if (state == State.IDLE) {
            ThreadDispatcher.getMainHandler().postDelayed(idleCheckTask, 3000);
        } else {
            ThreadDispatcher.getMainHandler().removeCallbacks(idleCheckTask);
        }
    }

    /**
     * Only IDLE, CREATING, INCOMING and RUNNING are set in this class. canStartNewConf treats
     * every value other than IDLE as busy.
     */
    enum State {
        /** 没有正在进行中的会议 */
        IDLE,

        /** 正在创建会议 */
        CREATING,

        /** 正在加入会议 */
        JOINING,

        /** 收到来电 */
        INCOMING,

        /** 呼叫中 */
        CALLING,

        /** 会议运行中 */
        RUNNING,
    }

    /**
     * Posted by setState. It may run after the state has moved on, so it checks the state again
     * itself.
     */
    private Runnable idleCheckTask = new Runnable() {
        @Override
        public void run() {
            // The state may have changed in the 3000 ms since the task was posted, so leaks are
            // checked only when the engine is still IDLE.
            if (state != State.IDLE) {
                return;
            }

            // 检测是否有资源未释放
            LeakMonitorHelper.checkLeaks();
        }
    };

    @Override
    public void joinConf(final JoinConfRequest request, final Callback3<IConfSession> callback) {
        // Guarded the same way as createConf, so the IDLE check and the switch to JOINING cannot
        // interleave with another create, join or push.
        runGuarded(new Runnable() {
            @Override
            public void run() {
                joinConf2(request, callback);
            }
        }, "ConfEngineImpl#joinConf");
    }

    private void joinConf2(final JoinConfRequest request, final Callback3<IConfSession> callback) {
        // A null request is rejected before the init and state checks, so it fails even while the
        // engine is busy.
        if (request == null) {
            ThreadUtils2.callOnMain(callback, CallResult.failure("invalid request"));
            return;
        }

        DDLog.d(TAG, StringUtils3.concat(new String[]{"join conf ", request.getConfId()}));
        if (ensureInitialised(callback) && canStartNewConf(callback)) {
            // 进入加入会议流程
            setState(State.JOINING);
            // The join is built on a blank video session carrying the request's engine type, ext
            // info and biz type. The conf info and the join itself are applied to that session
            // afterwards.
            NewBlankConfRequest newBlankConfRequest = new NewBlankConfRequest(ConfType.VideoConf, request.getBizType());
            newBlankConfRequest.setEngineType(request.getEngineType());
            newBlankConfRequest.setExtInfo(request.getExtInfo());
            newBlankConfRequest.setBizType(request.getBizType());

            this.createBlankConf(newBlankConfRequest, new Callback3<IConfSession>() {
                @Override
                public void onSuccess3(final IConfSession conf) {
                    if (conf == null) {
                        DDLog.d(TAG, "joinConfInternal newBlankConf failed session null");
                        setState(State.IDLE);
                        ThreadUtils2.callOnMain(callback, CallResult.ofMessages(new String[]{"joinConfInternal newBlankConf failed session null"}));
                    } else {
                        // The session becomes current and RUNNING before the join call completes.
                        // If the join then fails, only the state is set back to IDLE.
                        onConfRunning(conf);

                        // Optional conf info from the request is applied before joining, so the
                        // join starts with it already set.
                        if (request.getConfInfo() != null) {
                            conf.applyConfInfo(request.getConfInfo());
                        }

                        // The request is passed unchanged to the session's own joinConf, and on
                        // success the caller receives the session itself rather than the join
                        // result.
                        conf.joinConf(request, new Callback3() {
                            @Override
                            public void onSuccess3(Object result) {
                                DDLog.d(TAG, "joinConfInternal join conf success");
                                ThreadUtils2.callOnMain(callback, conf);
                            }

                            @Override
                            public void onFailure(CallResult error) {
                                DDLog.d(TAG, StringUtils3.concat(new String[]{"joinConfInternal join conf failed ", CallResult.toText(error)}));
                                setState(State.IDLE);
                                ThreadUtils2.callOnMain(callback, error);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(CallResult error) {
                    DDLog.d(TAG, StringUtils3.concat(new String[]{"joinConfInternal newBlankConf failed, ", CallResult.toText(error)}));
                    setState(State.IDLE);
                    ThreadUtils2.callOnMain(callback, error);
                }
            });
        }
    }

    /**
     * fetch compatibility
     */
    @Override
    public void fetchInfoList(List<String> calleeList, final Callback3<EngineIndexInfo> callback) {
        // The local user's id is filtered out of the callee list before asking the service for an
        // engine index. A missing app service fails at once on the main thread.
        DDLog.d(TAG, "getCompatibility");
        MoziConfAppService appService = BeanContext.get(MoziConfAppService.class);
        if (appService == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages(new String[]{"no app service"}));
            return;
        }

        MoziGetEngineIndexModel model = new MoziGetEngineIndexModel();
        model.calleeList = calleeList;
        final String localUserId = getLocalUserId();
        CollectionUtils4.removeIf(model.calleeList, new Filter3<String>() {
            @Override
            public boolean filter(String element) {
                return TextUtils.equals(element, localUserId);
            }
        });

        appService.getEngineIndex(model, new RpcCallback<MoziGetEngineIndexResultModel>() {
                @Override
                public void onResult(MoziGetEngineIndexResultModel moziGetEngineIndexResultModel) {
                    // A null result logs null and is still passed to ModelConverter and delivered
                    // as a success.
                    DDLog.d(TAG, StringUtils3.concat(new String[]{"getCompatibility success ", moziGetEngineIndexResultModel == null ? null : String.valueOf(moziGetEngineIndexResultModel.index)}));
                    ThreadUtils2.callOnMain(callback, ModelConverter.toEngineIndexResult(moziGetEngineIndexResultModel));
                }

                @Override
                public void onFailure(String code, String msg, Throwable error) {
                    CallResult error2 = CallResult.ofMessages(new String[]{code, msg});
                    DDLog.d(TAG, StringUtils3.concat(new String[]{"getCompatibility failed ", CallResult.toText(error2)}));
                    ThreadUtils2.callOnMain(callback, error2);
                }
        });
    }

    /**
     * check compatibility
     * @param biz media biz type
     * @param calleeList callee
     */
    @Override
    public void fetchInfoByIds(String biz, List<String> calleeList, final Callback3<EngineIndexInfo> callback) {
        // Uses the same callee filtering as fetchInfoList, plus a biz field. engineIndex is set
        // through ConvertUtil2.toInt only when a result arrives; otherwise a default EngineIndexInfo is
        // delivered as a success.
        DDLog.d(TAG, "getCompatibilityV2: " + biz);
        MoziConfAppService appService = BeanContext.get(MoziConfAppService.class);
        if (appService == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages(new String[]{"no app service"}));
            return;
        }

        MoziQueryEngineModel model = new MoziQueryEngineModel();
        model.biz = biz;
        model.calleeList = calleeList;
        final String localUserId = getLocalUserId();
        CollectionUtils4.removeIf(model.calleeList, new Filter3<String>() {
            @Override
            public boolean filter(String element) {
                return TextUtils.equals(element, localUserId);
            }
        });

        appService.queryEngine(model, new RpcCallback<MoziQueryEngineResultModel>() {
                @Override
                public void onResult(MoziQueryEngineResultModel resultModel) {
                    DDLog.d(TAG, StringUtils3.concat(new String[]{"getCompatibilityV2 success ", resultModel == null ? null : String.valueOf(resultModel.index)}));
                    EngineIndexInfo result = new EngineIndexInfo();
                    if (resultModel != null) {
                        result.engineIndex = ConvertUtil2.toInt(resultModel.index);
                    }
                    ThreadUtils2.callOnMain(callback, result);
                }

                @Override
                public void onFailure(String code, String msg, Throwable error) {
                    CallResult error2 = CallResult.ofMessages(new String[]{code, msg});
                    DDLog.d(TAG, StringUtils3.concat(new String[]{"getCompatibilityV2 failed ", CallResult.toText(error2)}));
                    ThreadUtils2.callOnMain(callback, error2);
                }

                @Override
                public Request.Builder getRequestBuilder() {
                    Request.Builder builder = super.getRequestBuilder();
                    if (builder != null) {
                        builder.timeout(3000L);
                    }
                    return builder;
                }
            });
    }

    private String getLocalUserId() {
        AvatarService service = BeanContext.get(AvatarService.class);
        return service == null ? "" : service.getUserId(); // can not return null
    }

    /**
     * 是否有其他设备正在会中
     *
     * @param conferenceId conference id
     */
    @Override
    public void checkConfExists(String conferenceId, final Callback3<Boolean> callback) {
        // Reduces fetchUserInfo to a boolean: true when the join list holds an active entry from
        // another device, false when it holds none. Failures are passed through unchanged.
        fetchUserInfo(conferenceId, new Callback3<MoziConfUserModel>() {
            @Override
            public void onSuccess3(MoziConfUserModel user) {
                ThreadUtils2.callOnMain(callback, user != null);
            }

            @Override
            public void onFailure(CallResult e) {
                ThreadUtils2.callOnMain(callback, e);
            }
        });
    }

    /**
     * check multiple client
     *
     * @param conferenceId conference id
     */
    @Override
    public void fetchUserInfo(String conferenceId, final Callback3<MoziConfUserModel> callback) {
        DDLog.d(TAG, "checkMultiClient");
        MoziConfAppService appService = BeanContext.get(MoziConfAppService.class);
        if (appService == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages(new String[]{"no app service"}));
            return;
        }

        MoziGetJoinInfoModel model = new MoziGetJoinInfoModel();
        model.conferenceId = conferenceId;
        appService.getJoinInfo(model, RpcHelper.wrapCallback(new RpcCallback<MoziGetJoinInfoResultModel>() {
                                                                 @Override
                                                                 public void onResult(MoziGetJoinInfoResultModel result) {
                                                                     MoziConfUserModel user = null; // 未拿到时，返回null
                                                                     // Picks the first entry whose attend status equals
                                                                     // the Active server state and whose device id
                                                                     // differs from this device's. For example, the
                                                                     // entries [active on this device, active on device
                                                                     // B] yield B's entry.
                                                                     if (result != null && !CollectionUtils4.isEmpty(result.joinList)) {
                                                                         for (MoziConfUserModel u : result.joinList) {
                                                                             if (u != null &&
                                                                                 ConvertUtil2.toInt(u.attendStatus) == ConfMember.AttendState.Active.serverState() &&
                                                                                 !TextUtils.equals(u.deviceId, WKManager.getDeviceId(context))) {
                                                                                 user = u;
                                                                                 break;
                                                                             }
                                                                         }
                                                                     }

                                                                     // Null is delivered as a success value when the
                                                                     // result is null, the list is empty, or no entry
                                                                     // matched.
                                                                     ThreadUtils2.callOnMain(callback, user);
                                                                 }

                                                                 @Override
                                                                 public void onFailure(String code, String msg, Throwable error) {
                                                                     ThreadUtils2.callOnMain(callback, CallResult.ofMessages(new String[]{code, msg}));
                                                                 }
                                                             }

        ));
    }

    /**
     * check join info
     * @param conferenceId conference id
     */
    @Override
    public void fetchJoinInfo(String conferenceId, final Callback3<MoziGetJoinInfoResultModel> callback) {
        DDLog.d(TAG, "checkJoinInfo");
        MoziConfAppService appService = BeanContext.get(MoziConfAppService.class);
        if (appService == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages(new String[]{"no app service"}));
            return;
        }

        MoziGetJoinInfoModel model = new MoziGetJoinInfoModel();
        model.conferenceId = conferenceId;
        // Passes the raw join info through, null included. Failures become a CallResult built from
        // the code and message.
        appService.getJoinInfo(model, RpcHelper.wrapCallback(new RpcCallback<MoziGetJoinInfoResultModel>() {
                                                                 @Override
                                                                 public void onResult(MoziGetJoinInfoResultModel result) {
                                                                     ThreadUtils2.callOnMain(callback, result);
                                                                 }

                                                                 @Override
                                                                 public void onFailure(String code, String msg, Throwable error) {
                                                                     ThreadUtils2.callOnMain(callback, CallResult.ofMessages(new String[]{code, msg}));
                                                                 }
                                                             })
        );
    }

    private boolean canStartNewConf(Callback3 callback) {
        // A new conference needs both IDLE and no current session. onConfIncoming calls this with
        // a null callback and reports the busy case by rejecting the incoming conf.
        if (State.IDLE != state) { // 当前状态不在空闲
            DDLog.d(TAG, StringUtils3.concat(new String[]{"illegal state, ", describeState()}));
            ThreadUtils2.callOnMain((Callback3<?>) callback, CallResult.ofMessages(new String[]{"invalid state, ", describeState()}));
            return false;
        }

        if (session != null) { // 引擎中已有正在运行的会议
            DDLog.d(TAG, "illegal state, has active conf");
            ThreadUtils2.callOnMain((Callback3<?>) callback, CallResult.ofMessages(new String[]{"has active conf"}));
            return false;
        } else {
            return true;
        }
    }

    private boolean ensureInitialised(Callback3 callback) {
        // Initialised means context was set by initWithProvider. Passing this check also triggers
        // lazy loading, so the first conference call or push builds the components if init
        // deferred them.
        if (this.context == null) { // 没有初始化
            DDLog.d(TAG, "engine not initialised");
            ThreadUtils2.callOnMain((Callback3<?>) callback, CallResult.ofMessages(new String[]{"engine not initialised"}));
            return false;
        }

        triggerLazyLoad();
        return true;
    }

    @Override
    public void onPushEvent(final ConfPushEvent event) {
        // Push events go through the same guard as create and join, so they are either serialised
        // with them or confined to the main thread.
        runGuarded(new Runnable() {
            @Override
            public void run() {
                dispatchPushEvent(event);
            }
        }, "ConfEngineImpl#onPushEvent");
    }

    private void dispatchPushEvent(ConfPushEvent event) {
        if (event == null) {
            return;
        }

        // Type 1 is handled as a conference invite and type 1001 as an offline p2p signal; every
        // other type is ignored. If castOrNull returns null, the handler drops the event as
        // invalid.
        if (1 == event.eventType) {
            handleConfInvite(CastUtils.castOrNull(event, ConfPushEvent.ConfInvitePushEvent.class));
        } else if (1001 == event.eventType) {
            handleP2pIncoming(CastUtils.castOrNull(event, ConfPushEvent.P2pOfflineSignalPushEvent.class));
        }
    }

    private void handleP2pIncoming(final ConfPushEvent.P2pOfflineSignalPushEvent event) {
        if (!ensureInitialised(null)) {
            return;
        }

        // An event without a signaling mode or call id is dropped with only a log entry.
        if (event == null || event.signalingMode == null || TextUtils.isEmpty(event.signalingMode.callId)) {
            DDLog.b(TAG, "receive invalid p2p signal push, mode or callId null");
            return;
        }

        DDLog.d(TAG, "handleP2pIncomingPush " + event.signalingMode.callId);
        // The branch order matters. While CREATING, a signal from the pending callee is cached.
        // Otherwise, a connected P2pSession whose local user id equals the call id has the signal
        // forwarded. Otherwise, a bye-local signal that matches the current session, with the gray
        // key on, ends that session and retries. Anything else reserves a new incoming session.
        if (state == State.CREATING && event.signalingMode.from != null && rtcHelper.isCalleeMatch(event.signalingMode.from.userId)) {
            DDLog.d(TAG, StringUtils3.concat("saveCallEachIncomingEvent, from ", event.signalingMode.from.userId, ", callId:", event.signalingMode.callId));
            // Nothing else happens now. The event is replayed by dispatchOfflineEvent after
            // creation succeeds, and dropped if creation fails.
            rtcHelper.setCachedEvent(event);
        } else  if (session instanceof P2pSession && session.isConnected() && StringUtils3.equalsSafe(session.getLocalUserId(), event.signalingMode.callId)) {
            DDLog.d(TAG, StringUtils3.concat("call-each p2p incoming ", event.signalingMode.callId, ", transport signal directly"));
            ((P2pSession)session).forwardSignaling(P2pConverter.toP2pSignaling(event.signalingMode));
        } else if (session != null && (event.actionType & 1L) != 0L
                   && StringUtils3.equalsSafe(session.getLocalUserId(), event.hangupConfId)
                   && this.session.getSessionConfig().getProperty(SessionConfig.GrayKey.P2P_RECEIVE_RECOVER_INVITE)) {
            // The bye-local test is bit 0 of actionType. For example, actionType 3 (binary 11) has
            // it set and actionType 2 does not.
            DDLog.d(TAG, "receive bye-local signal, terminate hangupCall " + event.hangupConfId);
            // The current session is terminated first. If it has reached Ended by the time of the
            // retry 500 ms later, onConfEnded will have cleared it and the retried event falls
            // through to reserving a new session.
            session.setRetryCount(16001);

            // delay the reserve p2p conf event
            final ConfPushEvent.P2pOfflineSignalPushEvent accmEvent = event;
            ThreadDispatcher.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleP2pIncoming(accmEvent);
                }
            }, 500);
        } else {
            // The push channel name becomes the token, the call id the caller and the biz type the
            // callee, together with the converted signaling. Success goes through onConfIncoming's
            // duplicate and busy checks; failure is only logged.
            P2pCallInfo call = new P2pCallInfo();
            call.setToken(event.getPushChannelName());
            call.callerId = event.signalingMode.callId;
            call.calleeId = event.signalingMode.bizType;
            call.signaling = P2pConverter.toP2pSignaling(event.signalingMode);
            sessionFactory.reserveConf(call, new Callback3<IConfSession>() {
                @Override
                public void onSuccess3(IConfSession conf) {
                    onConfIncoming(conf);
                }

                @Override
                public void onFailure(CallResult info) {
                    DDLog.c(TAG, StringUtils3.concat(new String[]{"incomingP2p failed ", CallResult.toText(info)}));
                }
            });
        }
    }

    private void handleConfInvite(ConfPushEvent.ConfInvitePushEvent event) {
        if (!ensureInitialised(null)) {
            return;
        }

        // An invite without conf info or a conference id is dropped with only a log entry.
        if (event == null || event.confInfo == null || TextUtils.isEmpty(event.confInfo.conferenceId)) {
            DDLog.b(TAG, "receive invalid conf incoming push");
            return;
        }

        // Only an invite for the conference that is already current is treated as a duplicate. Any
        // other invite continues and is judged busy or not in onConfIncoming.
        if (this.session != null && TextUtils.equals(this.session.getConfInfo().getAccessCode(), event.confInfo.conferenceId)) {
            DDLog.b(TAG, "receive duplicated conf incoming push");
            return;
        }

        ConfInfoWrapper confWrapper = new ConfInfoWrapper(event.confInfo);
        // The inviter goes in as the room id, the push time as the start time and the channel name
        // as the invite code.
        confWrapper.setRoomId(event.inviter).setStartTime(event.pushTime).setInviteCode(event.getPushChannelName());

        // With the waiting-room gray feature on, policy result 2 drops the invite silently, result
        // 1 marks the wrapper as started, and any other value leaves it unchanged.
        if (GrayFeatures.isWaitingRoomEnabled()) {
            String providerId = ConfUtils.getActiveProviderId();
            int result = ConfUtils.getWaitingRoomJoinResult(providerId, event.confInfo);
            if (result == 2) {
                DebugLog.logDebug(TAG, "handleIncomingPush rejected");
                return;
            } else if (result == 1) {
                DebugLog.logDebug(TAG, "handleIncomingPush joinWaitingRoom");
                confWrapper.setStarted(true);
            }
        }

        confWrapper.engineType = event.engineType;
        // Success goes through onConfIncoming, which may still drop or reject the session. Failure
        // is only logged, and the engine state is not touched.
        sessionFactory.startConf(confWrapper, new Callback3<IConfSession>() {
                @Override
                public void onSuccess3(IConfSession conf) {
                    onConfIncoming(conf);
                }

                @Override
                public void onFailure(CallResult info) {
                    DDLog.a(TAG, StringUtils3.concat(new String[]{"connect incoming conf failed ", CallResult.toText(info)}));
                }
            }
        );
    }

    private void onConfIncoming(final IConfSession conf) {
        if (conf == null) {
            return;
        }

        // A session whose local user id matches the current session's is treated as already
        // present. Its members are cleared and it is not made current again.
        if (this.session != null && TextUtils.equals(this.session.getLocalUserId(), conf.getLocalUserId())) {
            DDLog.b(TAG, StringUtils3.concat(new String[]{"conf incoming, but already in this conf ", conf.getLocalUserId()}));
            conf.clearMembers();
            return;
        }

        // filter some sessions
        for (SessionPredicate interceptor : interceptors) {
            // The first matching predicate drops the session without rejecting it and without
            // changing the engine state.
            if (interceptor != null && interceptor.matches(conf)) {
                DDLog.d(TAG, "conf incoming intercepted");
                return;
            }
        }

        // The busy rejection applies only when isNotProtocolV2 holds for the current session.
        // Otherwise the incoming conf replaces the current session even when the engine is not
        // IDLE.
        if (ConfUtils.isNotProtocolV2(this.session) && !canStartNewConf(null)) {
            conf.reject(ErrorCode2.of(3));
            DDLog.d(TAG, StringUtils3.concat(new String[]{"conf incoming, busy, state = ", String.valueOf(state)}));
            return;
        }
        DDLog.a(TAG, StringUtils3.concat(new String[]{"onConfIncoming ", conf.getLocalUserId()}));

        this.session = conf;
        this.session.setMicrophoneMuted(true);
        // The engine stays in INCOMING until the session reports Running, at which point the
        // listener below moves it to RUNNING.
        setState(State.INCOMING);

        // 监听会议状态
        conf.addStateListener(new IConfSession.StateListener() {
            @Override
            public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState newState) {
                // Ended releases the session through onConfEnded, which acts only if the session
                // is still current.
                if (IConfSession.ConfState.Ended == newState) {
                    conf.removeStateListener(this);
                    onConfEnded(conf);
                }
                // Unlike the listener in onConfRunning, this one also follows the Running
                // transition, so that the engine leaves INCOMING.
                if (IConfSession.ConfState.Running == newState) {
                    setState(State.RUNNING);
                }
            }
        });

        for (NewConfListener l : confListeners) {
            if (l != null) {
                l.onNewConf(this.session);
            }
        }
    }

    @Override
    public void setSessionListener(SessionListener listener) {
        if (listener != null) {
            sessionHandlers.add(listener);
        }
    }

    @Override
    public void endConf(IConfSession session) {
        // Hands the session to every registered listener whose shouldAccept returns true. The
        // method does not itself end the session or change the engine state.
        for (SessionListener listener : sessionHandlers) {
            if (listener != null && listener.shouldAccept(session)) {
                listener.onSessionChanged(session);
            }
        }
    }

    /**
     * 添加懒加载任务，已加载时立即执行
     *
     * @param task lazy task
     * @param priority 是否插到队首
     */
    @Override
    public void releaseEngine(ReleaseCallback task, boolean priority) {
        if (lazyLoaded) {
            // Reports the late registration through the gray-policy check, then still runs the
            // task immediately on the calling thread.
            RuntimeChecks.requireWithGrayPolicy(false, "add lazyTask is latter");
            if (task != null) {
                task.onFinished();
            }
        } else if (task != null) {
            if (priority) {
                // A priority task goes to the front, ahead of all tasks queued earlier. For
                // example, the queue [A, B] plus priority task C becomes [C, A, B].
                lazyTasks.add(0, task);
            } else {
                lazyTasks.add(task);
            }
        }
    }

    private void triggerLazyLoad() {
        if (lazyLoaded) {
            return;
        }

        // The flag is set before the work, so a call that re-enters from initComponents or from a
        // queued task returns at once.
        lazyLoaded = true;
        // The config must be loaded before initComponents, which reads the config field directly
        // rather than through getEngineConfig.
        initEngineConfig();

        DDLog.d(TAG, "Conf engine lazyLoad, config is " + config.toString());
        initComponents(this.context);

        // Tasks run in queue order, front first, on whichever thread triggered loading.
        for (ReleaseCallback task : lazyTasks) {
            if (task != null) {
                task.onFinished();
            }
        }
    }

    private void initEngineConfig() {
        // Double-checked load: once the volatile configReady is set, the lock is skipped. While
        // configProvider is still null, configReady stays false and the count grows, so a later
        // call made after initWithProvider can still load the config.
        if (configReady) {
            return;
        }

        synchronized (this) {
            if (configReady) {
                return;
            }
            DDLog.d(TAG, "initEngineConfig");
            ++configInitCount;
            RuntimeChecks.requireWithGrayPolicy(configProvider != null, "EngineConfigProvider is null");
            if (configProvider != null) {
                EngineConfig config = configProvider.getConfig();
                // A null config from the provider keeps the default EngineConfig but still marks
                // the config ready, so the provider is not asked again.
                if (config != null) {
                    this.config = config;
                }
                configReady = true;
            }
        }
    }
}
