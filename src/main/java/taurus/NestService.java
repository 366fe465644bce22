/*
 * Owns the lifecycle of the native nest engine for one signed-in user. start loads the native
 * library and wires the host app's user, network, statistics, config and scheme adapters into the
 * engine plugin. It also registers an async init callback that later configures and starts the
 * engine. When the engine starts, engineListener creates per-user directories and a manager for
 * the stored userId, then attaches the statistics and config adapters. App foreground and
 * background changes are forwarded until releaseEngine undoes the start, after which start can run
 * again.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.StorageUtils;
import com.dingtalk.nest.core.NestAsyncInitComplete;
import com.dingtalk.nest.core.NestEngine;
import com.dingtalk.nest.core.NestError;
import com.dingtalk.nest.core.NestErrorCode;
import com.dingtalk.nest.core.NestLogLevel;
import com.dingtalk.nest.core.NestManager;
import com.dingtalk.nest.core_plugin.NestNestCorePlugin;
import com.dingtalk.nest.core_plugin.NestUserListener;
import com.dingtalk.nest.slash_command.NestCommandModule;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Nest业务层
 */
public class NestService {
    /**
     * Module name passed to NestCommandModule on every engine start.
     */
    private static final String COMMAND_MODULE_NAME = "4";

    /**
     * Shared tag for every log line here, and the directory name under which per-user storage is
     * created.
     */
    public static final String NEST_NAME = "DtNest";
    /**
     * Set only after the native library has loaded and never cleared, so releaseEngine followed by
     * start does not load the library again.
     */
    private volatile boolean initialized;

    /**
     * Written under the instance lock but read without it by isStarted and dispatchUserEvent; true
     * only after initContext completed without throwing.
     */
    private volatile boolean started;

    private String appKey;
    private String appSecret;
    /**
     * Used for directory names and manager creation when the engine starts; releaseEngine resets
     * it to -1.
     */
    private long userId;

    private NestService() {

    }

    /**
     * Eager singleton: all state in this class belongs to this one instance, reached through
     * getInstance.
     */
    private static NestService instance = new NestService();

    public static interface SchemeListener {
        void onScheme(String params);
    }
    /**
     * Receives URLs forwarded by the scheme service registered in initContext; while null, those
     * URLs are only logged.
     */
    private SchemeListener schemeListener;

    public boolean isStarted() {
        return started;
    }

    /**
     * Does nothing before start has succeeded or when the engine has attached no listener; the
     * listener gets the id from the last start as the old user and uid as the new one.
     */
    public void dispatchUserEvent(long uid) {
        if (started) {
            // Copied to a local so a concurrent addListener cannot swap it between the null check
            // and the call.
            NestUserListener userListener = this.userListener;
            if (userListener == null) {
                return;
            }
            userListener.onUserChanged(userId, uid);
        }
    }

    public void setSchemeListener(SchemeListener schemeListener) {
        this.schemeListener = schemeListener;
    }

    public static NestService getInstance() {
        return instance;
    }

    /**
     * Config adapter given to each manager; the four boolean queries delegate to the same lookup
     * with identical arguments, so for a given key and version they always agree.
     */
    private NestService2 configAccessor = new NestService2() {

        @Override
        public boolean hasPermission(String key, String version) {
            return GaeaConfigInterface.getInstance().getBooleanValue(key, version, false, true);
        }

        @Override
        public boolean isSupported(String key, String version) {
            return GaeaConfigInterface.getInstance().getBooleanValue(key, version, false, true);
        }

        @Override
        public boolean isAvailable(String key, String version) {
            return GaeaConfigInterface.getInstance().getBooleanValue(key, version, false, true);
        }

        @Override
        public boolean isInstalled(String key, String version) {
            return GaeaConfigInterface.getInstance().getBooleanValue(key, version, false, true);
        }

        @Override
        public String invoke(String key, String version, boolean param, String userId) {
            return GaeaConfigInterface.getInstance().getStringValue(key, version, userId, param);
        }

        @Override
        public long register(String key, String version, ReportCallback2 reportCallback2, boolean param) {
            return 0;
        }

        @Override
        public void unregister(long configId) {

        }
    };


    /**
     * Registered in initContext and removed in releaseEngine; each callback tolerates a missing
     * engine instance and logs only outside release mode.
     */
    private APPStateListener appStateListener = new APPStateListener() {
        @Override
        public void onEnterBackground() {
            NestEngine nestEngine = NestEngine.getInstance();

            if (null != nestEngine) {
                nestEngine.onAppDidEnterBackground();
            }

            if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                Logger3.log(NEST_NAME, NEST_NAME, "onEnterBackground");
            }

        }

        @Override
        public void onEnterForeground() {
            NestEngine nestEngine = NestEngine.getInstance();

            if (null != nestEngine) {
                nestEngine.onAppWillEnterForeground();
            }

            if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                Logger3.log(NEST_NAME, NEST_NAME, "onEnterForeground");
            }
        }
    };
    /**
     * Set by the engine through accountProvider.addListener; only the most recent listener is
     * kept.
     */
    private NestUserListener userListener;

    private UserInfoProvider userInfoProvider;

    /**
     * Session adapter handed out for every user id; values are read from userInfoProvider at call
     * time, so a provider set after start is still used.
     */
    private UserSession accountProvider = new UserSession() {
        @Override
        public String getUserId() {
            UserInfoProvider p = userInfoProvider;
            String id = p != null ? p.getUserId() : null;
            // Never returns null: a missing provider or a null id becomes an empty string.
            return id != null ? id : "";
        }

        @Override
        public String getToken() {
            // Returns the provider's corp id, with the same empty-string fallback.
            UserInfoProvider p = userInfoProvider;
            String id = p != null ? p.getCorpId() : null;
            return id != null ? id : "";
        }

        @Override
        public String getOrgId() {
            UserInfoProvider p = userInfoProvider;
            return p != null ? p.getCorpId() : null;
        }

        @Override
        public void addListener(NestUserListener nestUserListener) {
            userListener = nestUserListener;

        }
    };

    /**
     * Network adapter that sends the engine's requests over LWP; it keeps a reference back to this
     * service.
     */
    private RequestChannel requestSender = new RequestChannelImpl(NestService.this);

    /**
     * Statistics adapter: each call looks up the statistics artifact afresh and does nothing when
     * it is absent; commit exceptions are printed and not passed on to the engine.
     */
    private AnalyticsSink statisticsReporter = new AnalyticsSink() {

        // Keys of the form group$name whose tag and field names are already registered;
        // synchronized so concurrent calls can check and add keys.
        private Set<String> registeredKeys = Collections.synchronizedSet(new HashSet<String>());

        @Override
        public void recordEvent(String group, String name, HashMap<String, String> params) {
            Statistics service = (Statistics) Doraemon.getArtifact("STATISTICS");
            if (service != null) {
                try {
                    // Params are serialized to a JSON string before committing.
                    service.commitRateSuccess(group, name, CommonUtils.map2JSONString(params));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void recordCounter(String group, String name, int style, String event, HashMap<String, String> params) {
            Statistics service = (Statistics) Doraemon.getArtifact("STATISTICS");
            if (service != null) {
                try {
                    // The style is passed as its decimal string, so 3 becomes "3".
                    service.commitRateFail(group, name, CommonUtils.map2JSONString(params), String.valueOf(style), event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void recordMetric(String group, String name, double count, HashMap<String, String> params) {
            Statistics service = (Statistics) Doraemon.getArtifact("STATISTICS");
            if (service != null) {
                try {
                    service.commitCountEvent(group, name, CommonUtils.map2JSONString(params), count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void recordEventWithMetrics(String group, String name, HashMap<String, String> params, HashMap<String, Double> metrics) {
            // On the first event for a group and name, the tag and field names are registered
            // before the commit.
            registerTagsIfAbsent(group, name, params, metrics);
            Statistics service = (Statistics) Doraemon.getArtifact("STATISTICS");
            if (service != null) {
                try {
                    service.commitStatEvent(group, name, params, metrics);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void registerTagsIfAbsent(String group, String name, HashMap<String, String> params, HashMap<String, Double> metrics) {
            // Example: group "net" and name "req" are looked up as "net$req"; tags are the params
            // keys and fields the metrics keys, and a null map gives an empty set.
            if (!registeredKeys.contains(joinKey(group, name))) {
                HashSet<String> tags = new HashSet<>();
                HashSet<String> fields = new HashSet<>();
                if (params != null) tags.addAll(params.keySet());
                if (metrics != null) fields.addAll(metrics.keySet());
                recordTags(group, name, tags, fields);
            }
        }

        @Override
        public void recordTags(String group, String name, HashSet<String> tags, HashSet<String> fields) {
            Statistics service = (Statistics) Doraemon.getArtifact("STATISTICS");
            if (service != null) {
                service.registerStatEvent(group, name, tags, fields);
                // The key is remembered only after a successful lookup, so while the artifact is
                // missing, registration is attempted again on the next event.
                registeredKeys.add(joinKey(group, name));
            }
        }
    };

    /**
     * The dollar-joined string is the only identity registeredKeys uses.
     */
    private String joinKey(String group, String name) {
        return group + "$" + name;
    }

    /**
     * Callbacks passed to nestEngine.start; only start does work, the others just log.
     */
    private NestLifecycle engineListener = new NestLifecycle() {

        @Override
        public void start() {
            Logger3.log(NEST_NAME, NEST_NAME, "onEngineStarted");
            registerCommandModule();
            NestEngine nest = NestEngine.getInstance();
            UserContext userContext = new UserContext();
            // Paths embed the current userId, so 42 gives userData/42 under internal files and
            // userTempData/42 under the external cache; missing directories are created before the
            // manager is built.
            userContext.dataPath = StorageUtils.getInternalFilesDir(Doraemon.getContext(), NEST_NAME, "userData/" + userId, StorageUtils.FileType.OTHER);
            File userDataPath = new File(userContext.dataPath);
            if (!userDataPath.exists()) {
                userDataPath.mkdirs();
            }
            userContext.tempDataPath = StorageUtils.getExternalCacheDir(Doraemon.getContext(), NEST_NAME, "userTempData/" + userId, StorageUtils.FileType.OTHER);
            File tempDataPath = new File(userContext.tempDataPath);
            if (!tempDataPath.exists()) {
                tempDataPath.mkdirs();
            }

            // The manager is created for the same userId, then the engine is told the user
            // registered, and the adapters are attached last.
            NestManager manager = nest.createManager(userId, userContext);

            nest.onUserRegSucceed(userId);

            manager.setUTService(statisticsReporter);
            manager.setGrayService(configAccessor);
        }

        @Override
        public void attach(long userId, NestManager manager) {

            Logger3.log(NEST_NAME, NEST_NAME, "onPlatformInit:" + userId);
        }


        @Override
        public void detach(long userId, NestManager manager) {
            Logger3.log(NEST_NAME, NEST_NAME, "onBeforeManagerRelease:" + userId);
        }

        @Override
        public void stop() {
            Logger3.log(NEST_NAME, NEST_NAME, "onBeforeEngineRelease");
        }
    };

    /**
     * Synchronized and returns at once after a successful load. If the system loader throws, a
     * second attempt uses NativeLibraryLoader2 with the app context; if that also throws,
     * initialized stays false and start gives up.
     */
    public synchronized void loadNativeLibrary() {
        if (initialized) {
            return;
        }
        try {
            System.loadLibrary("dtnest");
        } catch (Throwable e) {
            Context context = Doraemon.getContext();
            if (context != null) {
                try {
                    NativeLibraryLoader2 loader = new NativeLibraryLoader2(context, "dtnest");
                    loader.load();
                } catch (Throwable t) {
                    return;
                }
            } else {
                return;
            }
        }
        initialized = true;
    }

    public void setUserInfoProvider(UserInfoProvider userInfoProvider) {
        this.userInfoProvider = userInfoProvider;
    }

    /**
     * Rechecks the feature switch on every call and returns immediately once started. If
     * initContext throws, started stays false, so a later call retries from the beginning.
     */
    public synchronized void start(String appKey, String appSecret, long userId) {
        if (!isFeatureEnabled()) {
            return;
        }

        if (started) {
            return;
        }

        if (!initialized) {
            loadNativeLibrary();
        }

        // Needed because loadNativeLibrary can return without setting initialized.
        if (!initialized) {
            return;
        }

        // Outside release mode, CommonUtils' main-thread check runs here, before any engine
        // wiring.
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            CommonUtils.throwExceptionIfInMainThread();
        }

        try {
            initContext(appKey, appSecret, userId);
        } catch (Throwable e) {
            return;
        }

        started = true;
    }

    /**
     * The arguments are stored first because the async init callback later reads appKey and
     * appSecret from the fields, and engineListener reads userId.
     */
    private void initContext(final String appKey, final String appSecret, long userId) {
        Logger3.log(NEST_NAME, NEST_NAME, "initContext");
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.appKey = appKey;
        this.userId = userId;

        // Debug mode logs every non-empty message; other modes drop debug-level messages.
        NestEngine.setLogHandler(NestLogLevel.NEST_LOG_LEVEL_DEBUG, new LogSink() {
            @Override
            public void log(final NestLogLevel level, final String msg) {
                if (TextUtils.isEmpty(msg)) {
                    return;
                }

                if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                    Logger3.log(NEST_NAME, NEST_NAME, msg);
                } else {
                    if (level != NestLogLevel.NEST_LOG_LEVEL_DEBUG) {
                        Logger3.log(NEST_NAME, NEST_NAME, msg);
                    }
                }
            }
        });

        // Runs when the engine performs its async init, and reports the outcome through the given
        // callback.
        NestEngine.registerAsyncInitCallback(new InitCallback() {
            @Override
            public void onInit(NestAsyncInitComplete callback) {
                Logger3.log(NEST_NAME, NEST_NAME, "registerAsyncInitCallback start");
                NestEngine nestEngine = NestEngine.getInstance();
                // Without an engine instance, the init is reported as NOT_INITIALIZED; outside
                // release mode it also throws after reporting.
                if (null == nestEngine) {
                    NestError error = new NestError();
                    error.code = NestErrorCode.NOT_INITIALIZED.getValue();
                    error.reason = "NestEngine is null";
                    callback.onFailed(error);
                    Logger3.log(NEST_NAME, NEST_NAME, "registerAsyncInitCallback error NestEngine is null");

                    if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                        throw new RuntimeException("registerAsyncInitCallback error NestEngine is null");
                    }
                    return;
                }
                // Built from the stored credentials and applied with setAppContext before the
                // engine is started with engineListener.
                ManagerConfig managerConfig = new ManagerConfig();
                managerConfig.appKey = NestService.this.appKey;
                managerConfig.mode = 1;
                managerConfig.level = 2;
                managerConfig.appSecret = NestService.this.appSecret;

                nestEngine.setAppContext(managerConfig);

                nestEngine.start(engineListener);

                callback.onSucceed();
                Logger3.log(NEST_NAME, NEST_NAME, "registerAsyncInitCallback onSucceed");
            }
        });

        //注册APP内外生命周期管理
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (null != lifecycleMonitor) {
            // Paired with the unregister in releaseEngine; skipped when the lifecycle artifact is
            // unavailable.
            lifecycleMonitor.registerAppStateListener(appStateListener);
        }

        // These creators ignore the user id argument and return the same shared adapters for every
        // user.
        NestNestCorePlugin.setUserServiceCreator(new UserSessionProvider() {
            @Override
            public UserSession getSession(long l) {
                return accountProvider;
            }
        });

        NestNestCorePlugin.setNetServiceCreator(new RequestChannelProvider() {
            @Override
            public RequestChannel getChannel(long l) {
                return requestSender;
            }
        });

        NestNestCorePlugin.setUtServiceCreator(new AnalyticsProvider() {
            @Override
            public AnalyticsSink getAnalytics(long l) {
                return statisticsReporter;
            }
        });

        // The headers are ignored; the URL goes to whichever schemeListener is set when it
        // arrives.
        NestNestCorePlugin.setSchemeService(new HeaderListener() {
            @Override
            public void onHeaders(String url, HashMap<String, String> headers) {
                runScheme(url);
            }

            private void runScheme(final String url) {
                Logger3.log(NEST_NAME, NEST_NAME, "runScheme : " + url);
                SchemeListener l = schemeListener;
                if (l != null) {
                    l.onScheme(url);
                }
            }
        });
    }

    private void registerCommandModule() {
        Logger3.log(NEST_NAME, NEST_NAME, "NestCommandModule registerModule");
        //命令注入点
        NestCommandModule.registerModuleName(COMMAND_MODULE_NAME);
    }

    /**
     * Ignored before start and when the engine instance is null; otherwise reports registration
     * success for the id to the engine.
     */
    public synchronized void pauseUser(long userId) {
        if (!started) {
            return;
        }
        NestEngine nest = NestEngine.getInstance();
        if (null != nest) {
            nest.onUserRegSucceed(userId);
        }
    }

    /**
     * Under the same guards as pauseUser, reports the id as offline to the engine.
     */
    public synchronized void resumeUser(long userId) {
        if (!started) {
            return;
        }
        NestEngine nest = NestEngine.getInstance();
        if (null != nest) {
            nest.onUserOffline(userId);
        }
    }

    /**
     * Unregisters the app state listener, releases the engine and clears started, so the next
     * start runs initContext again; initialized is kept.
     */
    public synchronized void releaseEngine() {
        if (!started) {
            return;
        }
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (null != lifecycleMonitor) {
            lifecycleMonitor.unregisterAppStateListener(appStateListener);
        }
        Logger3.log(NEST_NAME, NEST_NAME, "onLogOut releaseNestEngine");
        NestEngine.releaseInstance();
        started = false;
        userId = -1;
    }

    /**
     * Supplies the values behind accountProvider; a null from either method becomes an empty
     * string.
     */
    public interface UserInfoProvider {
        String getUserId();
        String getCorpId();
    }

    /**
     * Remote switch read on every start call, with false passed as the fallback.
     */
    private boolean isFeatureEnabled() {
        return GaeaConfigInterface.getInstance().getBooleanValue(GaeaConfigKey.ENABLE_NEST_BASE_FEATURE_ANDROID, false);
    }
}
