/*
 * Registers lazily loaded conference services for a P2P session and binds each one, once loaded,
 * to the session's lifetime. The constructor hands every interface-to-implementation pair to a
 * LazyLoadServicesManager, and onCreate asks it to load its preload set. Each loaded service comes
 * back through onServiceLoaded into bindService, which stores it and runs attach. getService looks
 * in the bound map first and falls back to the lazy manager. onDestroy marks the registry
 * destroyed and destroys every bound service; a service bound after that is still attached, then
 * destroyed on the main handler.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.service.lazy.LazyLoadServicesManager;
import com.alibaba.doraemon.Doraemon;

import java.util.LinkedHashMap;

class P2pServiceRegistry implements LazyLoadServicesManager.ServiceLoadListener {
    public static final String TAG = "P2pServices";

    private P2pSession serviceHost;
    private Context context;
    private LazyLoadServicesManager lazyServices;

    private final int STATE_IDLE = 0;
    private final int STATE_DESTROYED = 3;

    /**
     * Keyed by the interface class given at registration, not by the implementation, so
     * getService(ConfToggleService.class) returns the DumpAudioService instance. Insertion order
     * fixes the order in which onDestroy tears services down.
     */
    private LinkedHashMap<Class, BaseService> services =
            new LinkedHashMap<Class, BaseService>();
    private int state = STATE_IDLE;
    private ThreadChecker checker = new ThreadChecker(TAG, true);

    public P2pServiceRegistry(Context context, P2pSession serviceHost) {
        this.context = context;
        this.serviceHost = serviceHost;
        lazyServices = new LazyLoadServicesManager(serviceHost, this);

        registerLazyService(PhoneStateService.class, PhoneStateService.class);
        registerLazyService(BackgroundStateService.class, BackgroundStateService.class);
        registerLazyService(ReceiveConfPushService.class, ReceiveConfPushService.class);
        registerLazyService(ConfToggleService.class, DumpAudioService.class);
        registerLazyService(ConfAttributeService.class, P2pMediaService.class);
        registerLazyService(ScreenSharingService.class, P2pScreenCastService.class);

        registerLazyService(P2pOnlineSignalService.class, P2pOnlineSignalService.class);

        // MeetingControls is registered only when the software 3A gray switch is on for this
        // session; otherwise it is not registered at all.
        if (GrayFeatures.isSoftware3AConfigEnabled(serviceHost)) {
            registerLazyService(MeetingControls.class, AudioEffectServiceImpl.class);
        }
    }

    private void registerLazyService(Class service, Class impl) {
        if (lazyServices != null) {
            lazyServices.registerService(service, impl);
        }
    }

    /**
     * 将IConfService绑定到conf的生命周期上
     */
    private void bindService(Class type, final BaseService service) {
        if (type != null && service != null) {
            services.put(type, service);
            // attach 期间置位，用于检测循环依赖
            service.enabled = true;
            service.attach(context, serviceHost);
            // Cleared right after attach, so a later getService for this service passes the debug
            // check; only lookups made while its attach is still running see the flag set.
            service.enabled = false;

            // 已经销毁的conf，没必要bing service
            if (state == STATE_DESTROYED) {
                // Attach has already run; destroy is posted rather than called, so it runs after
                // the current bind returns.
                ThreadDispatcher.getMainHandler().post(new Runnable() {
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

    /**
     * 获取conf中已经绑定的服务
     *
     * 不支持在attach方法中调用
     */
    @SuppressWarnings("unchecked")
    public <T> T getService(Class type) {
        if (checker != null) checker.checkThreadFor(" getService ");

        Object object = services.get(type);
        if (object == null) {
            object = lazyServices.getService(type);
        }

        // In debug mode, a service whose enabled flag is still set was requested while its own
        // attach was running, and this is reported as a circular dependency. Other modes return it
        // unchecked.
        if (object != null && Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            if (((BaseService)object).enabled) {
                throw new IllegalStateException(object.getClass().getSimpleName() + " has a circular dependency");
            }
        }

        return (T)object;
    }

    public void onCreate(IConfSession session) {
        if (checker != null) checker.checkThreadFor(" onCreate ");

        if(lazyServices != null) lazyServices.loadPreloadServices();
    }

    /**
     * conf销毁时被调用
     */
    public void onDestroy() {
        if (checker != null) checker.checkThreadFor(" onDestroy ");

        // Set before the loop so that services bound from now on are torn down by bindService. The
        // map is not cleared, so getService still returns the destroyed instances.
        state = STATE_DESTROYED;

        for (BaseService service : services.values()) {
            if (service != null) {
                service.destroy();
            }
        }
    }

    /**
     * 懒加载的服务被加载回调
     */
    @Override
    public void onServiceLoaded(Class type, BaseService service) {
        bindService(type, service);
    }
}
