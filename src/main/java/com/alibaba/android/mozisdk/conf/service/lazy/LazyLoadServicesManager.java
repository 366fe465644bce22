/*
 * Creates conference service instances lazily, at the point each implementation class allows them
 * to load. registerService reads the ServiceLoadRestrict annotation and files each implementation
 * under PRE, RUNNING or the default WHEN_USE scope. loadPreloadServices creates the PRE ones, the
 * session reaching Running creates the RUNNING ones, and getService creates any registered one on
 * demand. Every new instance goes to the ServiceLoadListener with its key, and a per-holder state
 * keeps a successfully loaded service from being created again. When the session ends, the manager
 * stops listening and logs how many services loaded, failed or were never loaded.
 */
package com.alibaba.android.mozisdk.conf.service.lazy;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.utils.StringUtils;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

import taurus.BaseService;
import taurus.StringUtils3;
import taurus.ThreadChecker;

public class LazyLoadServicesManager implements IConfSession.StateListener {

    public static final String TAG = "LazyLoadServicesManager";

    /**
     * Keyed by the class passed to registerService, not by the implementation class. HashMap
     * iteration order is unspecified, so the PRE and RUNNING passes create services in no fixed
     * order relative to registration.
     */
    private final Map<Class, ServiceHolder> serviceHolders = new HashMap<>();

    private final IConfSession session;
    private final ServiceLoadListener loadListener;

    private ThreadChecker logger;

    public interface ServiceLoadListener {
        void onServiceLoaded(Class clazz, BaseService service);
    }

    public LazyLoadServicesManager(IConfSession session, ServiceLoadListener listener) {
        this.session = session;
        this.loadListener = listener;
        // Registering here lets onStateChange start the RUNNING pass. The listener is removed only
        // when the session reaches Ended.
        session.addStateListener(this);

        logger = new ThreadChecker(TAG, true);
    }

    /**
     * step 1:先加载预加载服务
     */
    public void loadPreloadServices() {
        logger.checkThreadFor(" loadServicesOnPreload ");
        for (Class serviceKey : serviceHolders.keySet()) {
            ServiceHolder holder = serviceHolders.get(serviceKey);
            // Only PRE holders are loaded here. Calling this again retries the ones that FAILED,
            // because loadServiceInstance skips only holders already in SUCCESS.
            if (holder != null && holder.loadScope == ServiceLoadRestrict.LoadScope.PRE) {
                loadServiceInstance(serviceKey, holder);
            }
        }
    }

    /**
     * step 2:业务状态成功，开始加载【进房成功后】的服务
     */
    private void loadRunningServices() {
        logger.checkThreadFor(" loadServicesOnConfRunning ");
        for (Class serviceKey : serviceHolders.keySet()) {
            ServiceHolder holder = serviceHolders.get(serviceKey);
            if (holder != null && holder.loadScope == ServiceLoadRestrict.LoadScope.RUNNING) {
                loadServiceInstance(serviceKey, holder);
            }
        }
    }

    /**
     * step 3: 在需要使用服务时使用
     */
    public BaseService getService(Class serviceKey) {
        logger.checkThreadFor(" loadService ");

        if (serviceKey == null) {
            return null;
        }

        // Any scope can be loaded from here, so a PRE or RUNNING service requested before its pass
        // is created early, and that pass then skips it. A null or unregistered key gives null.
        ServiceHolder holder = serviceHolders.get(serviceKey);

        if (holder != null) {
            return loadServiceInstance(serviceKey, holder);
        }

        return null;
    }

    private BaseService loadServiceInstance(Class serviceKey, ServiceHolder holder) {
        // Only SUCCESS short-circuits, so a FAILED holder is tried again on every call. An already
        // loaded service yields null, so callers get the instance only from the call that created
        // it and through the listener.
        if (holder.loadState == LoadState.SUCCESS) {
            DDLog.a(TAG, "service : " + holder.serviceClass + " has loaded already");
            return null;
        }

        BaseService service = createInstance(holder.serviceClass);

        if (service != null) {
            //加载成功
            holder.loadState = LoadState.SUCCESS;
            if (loadListener != null) {
                // The listener receives the key class, not the implementation class, together with
                // the new instance.
                loadListener.onServiceLoaded(serviceKey, service);
            }
        } else {
            holder.loadState = LoadState.FAILED;
        }
        return service;
    }

    public void registerService(Class serviceKey, Class serviceImpl) {

        if (serviceKey == null || serviceImpl == null) {
            return;
        }

        Annotation annotation = serviceImpl.getAnnotation(ServiceLoadRestrict.class);
        ServiceLoadRestrict loadRestrict = null;
        // getAnnotation returns either an instance of the requested annotation type or null, so
        // loadRestrict is null exactly when the annotation is missing.
        if (annotation instanceof ServiceLoadRestrict) {
            loadRestrict = (ServiceLoadRestrict) annotation;
        }

        if (annotation == null || loadRestrict == null) {
            // 在debug模式上报缺少注解的异常
            if ( Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                throw new IllegalStateException(StringUtils.getAppendString("serviceImpl: ", serviceImpl.getName(), " must specify a ServiceLoadRestrict scope"));
            }
        }

        ServiceLoadRestrict.LoadScope loadScope = ServiceLoadRestrict.LoadScope.WHEN_USE;

        if (loadRestrict != null) {
            loadScope = loadRestrict.value();
        }

        // Registering the same key again replaces the holder and resets its state to NOT_LOADED,
        // so the new implementation can load even if the old one already did.
        serviceHolders.put(serviceKey, new ServiceHolder(serviceImpl, loadScope));
    }


    private <T extends BaseService> T createInstance(Class<T> serviceImplClass) {
        T instance = null;
        if (serviceImplClass == null) {
            return null;
        }
        // This needs an accessible no-argument constructor. Any Throwable is logged and becomes
        // null, which marks the holder FAILED, except in debug mode, where it is rethrown as
        // IllegalStateException.
        try {
            instance = serviceImplClass.newInstance();
        } catch (Throwable e) {
            DDLog.a(TAG, "createInstance: " + serviceImplClass.getName() + "failed:", e);
            // 在debug模式上报没有默认构造函数的异常
            if ( Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                throw new IllegalStateException(StringUtils.getAppendString("serviceImplClass: ", serviceImplClass.getName(), " must has default no arguments constructor"));
            }
        }

        return instance;
    }


    enum LoadState {
        NOT_LOADED,
        SUCCESS,
        FAILED
    }

    /**
     * Per-registration record holding the implementation class, when to load it, and the outcome.
     * The outcome starts as NOT_LOADED and is changed only by loadServiceInstance.
     */
    static class ServiceHolder {
        Class serviceClass;
        ServiceLoadRestrict.LoadScope loadScope;
        LoadState loadState;

        public ServiceHolder(Class serviceClass, ServiceLoadRestrict.LoadScope loadScope) {
            this.serviceClass = serviceClass;
            this.loadScope = loadScope;
            loadState = LoadState.NOT_LOADED;
        }
    }


    @Override
    public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState newState) {
        // Only Running and Ended are acted on. If Running is entered again the pass repeats, but
        // holders in SUCCESS are skipped.
        if (newState == IConfSession.ConfState.Running) {
            //业务成功，开始加载相关服务
            loadRunningServices();
        } else if (newState == IConfSession.ConfState.Ended) {
            // The manager detaches from the session before logging. Holders are kept, so
            // getService still creates services after the end.
            if (session != null) {
                session.removeStateListener(this);
            }
            reportLoadStatus();
        }
    }

    private void reportLoadStatus() {
        int servicesNum = serviceHolders.size();
        int loadedSuccessNum = 0;
        int loadedFailedServiceNum = 0;
        int notLoadedServiceNum = 0;

        StringBuilder loadedFailedServiceClass = new StringBuilder();
        StringBuilder notLoadedServiceName = new StringBuilder();


        // Example: holders in SUCCESS, FAILED and NOT_LOADED give a total of 3 and counts of 1, 1
        // and 1. Each name list then holds one simple class name followed by a space.
        for (ServiceHolder holder : serviceHolders.values()) {
            if (holder == null) {
                continue;
            }
            switch (holder.loadState) {
                case SUCCESS:
                    loadedSuccessNum ++;
                    break;
                case FAILED:
                    loadedFailedServiceNum ++;
                    if (holder.serviceClass != null) {
                        loadedFailedServiceClass.append(holder.serviceClass.getSimpleName());
                        loadedFailedServiceClass.append(" ");
                    }
                    break;
                case NOT_LOADED:
                default:
                    notLoadedServiceNum ++;
                    if(holder.serviceClass != null) {
                        notLoadedServiceName.append(holder.serviceClass.getSimpleName());
                        notLoadedServiceName.append(" ");
                    }
                    break;
            }
        }

        DDLog.a(TAG, StringUtils3.concat(
                "total servicesNum is : ", String.valueOf(servicesNum),
                " loadedSuccessNum is ", String.valueOf(loadedSuccessNum),
                " loadedFailedServiceNum is : ", String.valueOf(loadedFailedServiceNum),
                " loadedFailedServiceNum class is : ", loadedFailedServiceClass.toString(),
                " notLoadedServiceNum is ", String.valueOf(notLoadedServiceNum),
                " notLoadedServiceName is : ", notLoadedServiceName.toString()));
    }
}
