/*
 * Holds the services of one conference session. The constructor registers
 * interface-to-implementation pairs with a lazy loader: some only when a session or engine gray
 * switch allows, plus any pairs supplied by registered contributors. No instance is built there;
 * services are created on demand in getService or preloaded in onCreate. Each one the loader
 * builds comes back through onServiceLoaded into addService, which attaches it to the context and
 * session and stores it in an insertion-ordered map. onDestroy marks the hub destroyed and
 * destroys every stored service; services added after that are destroyed on the main handler.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.EngineConfig;
import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.record.RecordService;
import com.alibaba.android.mozisdk.conf.service.PublishService;
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict;
import com.alibaba.android.mozisdk.conf.service.lazy.LazyLoadServicesManager;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.utils.StringUtils;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * 会议Service持有者。会议创建时初始化并创建，会议退出时停止和销毁。
 */
public class ServiceHub implements LazyLoadServicesManager.ServiceLoadListener {
    private static final String TAG = "MoziServices";

    /**
     * Lifecycle markers. The state starts at STATE_INIT and this class only ever moves it to
     * STATE_DESTROYED; addService compares against that value to tell late arrivals.
     */
    final private int STATE_INIT = 0;
    final private int STATE_CREATED = 1;
    final private int STATE_STARTED = 2;
    final private int STATE_DESTROYED = 3;
    /**
     * Keyed by service interface class; it holds only instances the loader produced and the
     * engine-scope check accepted.
     */
    final private ServiceMap serviceMap;
    private int state = STATE_INIT;
    private ThreadChecker logger;
    private Context context;
    private IConfSession session;
    private LazyLoadServicesManager lazyLoadManager;

    @SuppressWarnings("unchecked")
    public ServiceHub(Context context, IConfSession session, ConfStateTracker confStateListener) {
        this.serviceMap = new ServiceMap(session);
        logger = new ThreadChecker(TAG, true);
        this.context = context;
        this.session = session;
        // The hub passes itself as the load listener, so every service the manager builds is
        // routed back through onServiceLoaded. This must be assigned before the first
        // registerLazyService call, because that method silently skips registration while the
        // manager is null.
        lazyLoadManager = new LazyLoadServicesManager(session, this);
        registerLazyService(PublishService.class, StreamPublishService.class);
        registerLazyService(CaptureService.class, CaptureService2.class);
        registerLazyService(ForwardService.class, SubscribeService.class);
        registerLazyService(ConfBusinessService.class, ConfBusinessServiceImpl.class);
        registerLazyService(ConfLockService.class, LockServiceImpl.class);
        registerLazyService(ConfServiceLifecycle.class, ConfRenderService.class);
        registerLazyService(ScreenSharingService.class, ScreencastServiceImpl.class);
        registerLazyService(ConfToggleService.class , DumpAudioService.class);
        registerLazyService(PhoneStateService.class , PhoneStateService.class);
        registerLazyService(BackgroundStateService.class , BackgroundStateService.class);
        registerLazyService(ShareInfoService.class , ShareInfoServiceImpl.class);
        registerLazyService(ConfControlService.class , ConfControlService2.class);
        registerLazyService(MicGrantedHandler.class , MicGrantedHandler.class);
        registerLazyService(ReceiveConfPushService.class , ReceiveConfPushService.class);
        registerLazyService(SessionEventRegistry.class , ConfSystemMsgService.class);
        registerLazyService(LanguageService.class , LanguageServiceImpl.class);
        registerLazyService(NetworkQualityService.class , NetworkQualityService.class);
        registerLazyService(SubtitleApi.class , SubtitleManager.class);
        registerLazyService(ConfLiveService.class , ConfLiveServiceImpl.class);
        // The pair is registered only when the session's virtual background switch is on;
        // otherwise the loader never learns of it.
        if (session.getSessionConfig().getProperty(SessionConfig.GrayKey.IS_VIRTUAL_BACKGROUND_ENABLED)) {
            registerLazyService(VirtualBgApi.class, VirtualBgService.class);
        }
        if (ConfEngine.getInstance().getEngineConfig().getProperty(EngineConfig.GrayKey.EXTERNAL_USER_ENABLED)) {
            registerLazyService(ExternalUserService.class , ExternalUserService.class);
        }
        registerLazyService(SpeakerService.class , ConfSpeakerTracker.class);
        registerLazyService(UserAgentService.class , PermissionServiceImpl.class);
        // Voice activity detection needs both its enable check and a network monitor on the
        // session.
        if (VoiceActivityHelper.isVoiceActiveEnabled(session.getSessionConfig()) && session.getNetworkMonitor() != null) {
            registerLazyService(ConfSessionApi.class , VoiceActiveDetector2.class);
        }
        registerLazyService(RecordService.class , RecordServiceImpl.class);
        registerLazyService(ConfAttributeService.class , SessionConfigProvider.class);
        registerLazyService(DevicePerformanceSource.class , DevicePerformanceEvaluator.class);
        registerLazyService(MeetingControls.class , AudioEffectServiceImpl.class);
        // Video effects likewise need the gray check on conference info and config plus a network
        // monitor.
        if (GrayFeatures.shouldUseRaceBeautify(session.getConfInfo(), session.getSessionConfig())&&session.getNetworkMonitor()!=null){
            registerLazyService(VideoEffectService.class , VideoEffectServiceImpl.class);
        }
        registerLazyService(MemberQueryService.class , MemberSearchService.class);
        registerLazyService(SnapshotService.class , SnapshotServiceImpl.class);
        if (session.getSessionConfig().getProperty(SessionConfig.GrayKey.ENABLE_ADVANCED_CONTROL_FEATURE)){
            registerLazyService(AdvancedControlService.class, AdvancedControlServiceImpl.class);
        }
        registerLazyService(NickLockService.class, NickLockServiceImpl.class);
        // Contributor pairs from the singleton registry are registered after the built-in ones.
        // Each contributor's createServices receives this session.
        for (ContributorRegistry.ServiceContributor contributor : ContributorRegistry.INSTANCE.getContributors()) {
            for (ContributorRegistry.ServiceRegistry registry : contributor.createServices(session)) {
                registerLazyService(registry.getServiceClazz(), registry.getServiceImplClazz());
            }
        }
        if (GrayFeatures.isClientSupportMeetingGroup()){
            registerLazyService(MeetingGroupManager.class, MeetingGroupServiceImpl.class);
        }



    }

    /**
     * Does nothing while lazyLoadManager is null.
     */
    private void registerLazyService(Class serviceClass, Class serviceImplClass) {
        if (lazyLoadManager != null) {
            lazyLoadManager.registerService(serviceClass, serviceImplClass);
        }
    }

    /**
     * Stores the service, then attaches it. The enabled flag is true only during attach. In debug
     * mode getService throws when it would return a service whose flag is still true, so a service
     * that requests itself, directly or through a chain, during its own attach is reported as a
     * circular dependency. attach runs even if ServiceMap.put rejected the service for its engine
     * scope.
     */
    public void addService(final Class clazz, final BaseService service) {
        if (logger != null) {
            logger.checkThreadFor(" addService ");
        }
        if (clazz != null && service != null) {
            serviceMap.put(clazz, service);
            service.enabled = true;
            service.attach(context, session);
            service.enabled = false;
            // A service loaded after onDestroy has already been attached, so it is destroyed on
            // the main thread and does not outlive the session.
            if (state == STATE_DESTROYED) {
                ThreadDispatcher.getMainHandler().post(new Runnable(){
                    @Override
                    public void run() {
                        if (service != null) {
                            service.destroy();
                        }
                    }
                });
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class clazz) {
        if (logger != null) {
            logger.checkThreadFor(" getService ");
        }
        T service = (T) serviceMap.get(clazz);
        if (service == null) {
            service = (T)lazyLoadManager.getService(clazz);
        }
        
        // This check runs only in debug mode; see addService for when enabled is true.
        if (service != null && Doraemon.getRunningMode() == Doraemon.MODE_DEBUG && ((BaseService)service).enabled) {
            throw new IllegalStateException(service.getClass().getSimpleName() + " has a circular dependency");
        }

        return service;
    }

    /**
     * Builds the services the lazy manager marks for preload; NetworkQualityService, for instance,
     * carries a PRE load scope.
     */
    public void onCreate(IConfSession session) {
        if (logger != null) {
            logger.checkThreadFor(" onCreate ");
        }
        if (lazyLoadManager != null) {
            lazyLoadManager.loadPreloadServices();
        }
    }

    /**
     * The state is set before the loop so that any service loaded from now on is destroyed right
     * after it attaches. Services are destroyed in load order, which is insertion order of the
     * map, not registration order.
     */
    public void onDestroy() {
        if (logger != null) {
            logger.checkThreadFor(" onDestroy ");
        }
        state = STATE_DESTROYED;
        for (BaseService service : serviceMap.values()) {
            if (service != null) {
                service.destroy();
            }
        }
    }

    @Override
    public void onServiceLoaded(Class clazz, BaseService service) {
        if (logger != null) {
            logger.checkThreadFor(" addLazyLoadService ");
        }
        addService(clazz, service);
    }

    /**
     * An insertion-ordered store that filters services by the engine they are allowed to run on.
     */
    static class ServiceMap {
        private final IConfSession session;
        private final LinkedHashMap<Class, BaseService> services = new LinkedHashMap<>();

        public ServiceMap(IConfSession session) {
            this.session = session;
        }

        Collection<BaseService> values() {
            return services.values();
        }

        BaseService get(Class clazz) {
            return services.get(clazz);
        }

        /**
         * Null services and those whose engine scope excludes this session are dropped. A rejected
         * class keeps no entry, so later lookups fall through to the loader again.
         */
        void put(Class clazz, BaseService service) {
            if (service != null && shouldInitService(clazz, service, session)) {
                services.put(clazz, service);
            }
        }

        /**
         * Applies only when INSULATE_SERVICE_BY_ENGINE is on. A service class without
         * ServiceEngineRestrict throws outside release mode and is accepted in release mode. An
         * annotated class whose scope does not match the session's engine type is logged and
         * refused.
         */
        private boolean shouldInitService(Class clazz, BaseService service, IConfSession session) {
            boolean needInitService = true;
            //if isolation service enabled
            if (session.getSessionConfig().getProperty(SessionConfig.GrayKey.INSULATE_SERVICE_BY_ENGINE)) {
                ServiceEngineRestrict annotation = service.getClass().getAnnotation(ServiceEngineRestrict.class);
                if (annotation == null && Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                    throw new IllegalStateException(StringUtils.getAppendString("service: ", clazz.getName(), " must specify a engine scope"));
                } else if (annotation != null && !annotation.value().isMatch(session.getEngineType())) {
                    DDLog.d(TAG, StringUtils.getAppendString("service: ", clazz.getName(), " not support engine: ", session.getEngineType().name()));
                    needInitService = false;
                }
            }
            return needInitService;
        }
    }

}
