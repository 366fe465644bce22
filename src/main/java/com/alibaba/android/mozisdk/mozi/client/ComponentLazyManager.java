/*
 * Holds stream listener components and creates registered ones lazily, at the lifecycle point each
 * was registered for. Each registered class carries a LoadStage and a LoadResult. reportStats,
 * bindSession and onStart first create the APPLY_CONFIG, CONNECT_SUCCESS and READY components,
 * then pass the call on to every module. ON_USE components, and any registered component not yet
 * present, are created when findModule asks for them. Stream, metrics and mute calls are only
 * passed on, while onStop and onDestroy advance a lifecycle state that decides how a component
 * created late is shut down.
 */
package com.alibaba.android.mozisdk.mozi.client;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import taurus.BaseStreamListener;
import taurus.McsClient;
import taurus.ModuleRegistry;
import taurus.SessionLifecycle;
import taurus.StringUtils3;
import taurus.SubscribedStream2;
import taurus.ThreadChecker;
import taurus.ThreadDispatcher;

public class ComponentLazyManager extends ModuleRegistry implements SessionLifecycle {

    private static final String TAG = "ComponentLazyManager";

    public enum LoadStage {
        APPLY_CONFIG,
        CONNECT_SUCCESS,
        READY,
        ON_USE
    }

    public enum LoadResult {
        NOT_LOADED,
        SUCCESS,
        FAILED;
    }

    static class ComponentEntry {

        LoadStage stage;
        LoadResult result;

        public ComponentEntry(LoadStage stage, LoadResult result) {
            this.stage = stage;
            this.result = result;
        }
    }

    /**
     * lifecycleState moves from IDLE to DESTROYING in onStop and to POST_DESTROYING in onDestroy,
     * and never goes back.
     */
    private final int STATE_IDLE = 0;
    private final int STATE_DESTROYING = 1;
    private final int STATE_POST_DESTROYING = 2;

    private final boolean debugMode;
    /**
     * LinkedHashMap keeps registration order, so stage passes and the summary follow it. An entry
     * stays after loading until removeModule drops it.
     */
    private final Map<Class<? extends BaseStreamListener>, ComponentEntry> componentEntries = new LinkedHashMap<>();

    private final ThreadChecker logger;

    private int lifecycleState = STATE_IDLE;

    public ComponentLazyManager(McsClient session) {
        super(session);
        debugMode = Doraemon.getRunningMode() == Doraemon.MODE_DEBUG;
        logger = new ThreadChecker(TAG, true);
    }

    public void registerLazyComponent(Class<? extends BaseStreamListener> componentClass, LoadStage loadStage) {
        // Registering the same class again replaces its entry with NOT_LOADED, so a later stage
        // pass or lookup can create another instance.
        componentEntries.put(componentClass, new ComponentEntry(loadStage, LoadResult.NOT_LOADED));
    }

    @Override
    public void addModule(BaseStreamListener component) {
        super.addModule(component);
    }

    @Override
    public void removeModule(BaseStreamListener component) {
        super.removeModule(component);
        if (component != null) {
            // Once the entry is dropped, the class is no longer created on lookup and no longer
            // appears in the load summary.
            componentEntries.remove(component.getClass());
        }
    }

    @Override
    public <T> T findModule(Class<? extends BaseStreamListener> clazz) {
        logger.checkThreadFor(" getComponent ");

        if (clazz == null) {
            return null;
        }

        // Modules already added are returned first. The lazy entries are consulted only when none
        // of them matches.
        BaseStreamListener realComponent = super.findModule(clazz);

        if (realComponent == null) {
            // The loop stops at the first registered class assignable to clazz that is created
            // successfully, whatever its stage or earlier result; a failed creation moves on to the
            // next match. Example: with A and B both registered as subtypes of clazz, only A is
            // created and A's instance is returned.
            for (Class<? extends BaseStreamListener> componentClass : componentEntries.keySet()) {
                if (componentClass == null) {
                    continue;
                }

                if (!clazz.isAssignableFrom(componentClass)) {
                    continue;
                }

                ComponentEntry stage = componentEntries.get(componentClass);

                realComponent = loadComponent(componentClass, stage);

                // 此时真正需要创建实例了，在这时判断可能会的到destroying或者postDestroying的情况
                if(realComponent != null){
                    // A component created after onStop has run missed that call, so it is stopped
                    // at once. One created after onDestroy missed both calls, so stop and then
                    // destroy are posted to the main handler.
                    if (lifecycleState == STATE_DESTROYING) {
                        realComponent.onStop();
                    } else if (lifecycleState == STATE_POST_DESTROYING) {
                        final BaseStreamListener componenetRef = realComponent;
                        ThreadDispatcher.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (componenetRef != null) {
                                    componenetRef.onStop();
                                    componenetRef.onDestroy();
                                }
                            }
                        });
                    }
                    break;
                }
            }
        }
        // Only in debug mode: a component found with its active flag set raises
        // IllegalStateException. This also covers modules returned by super.findModule.
        if (debugMode && realComponent != null && realComponent.active) {
            throw new IllegalStateException(clazz.getSimpleName() + " has a circular dependency");
        }
        return (T) realComponent;
    }


    @Override
    public void reportStats(JSONObject statConfig) {
        logger.checkThreadFor(" applyConfig ");

        // Components for this stage are created before the loop so that they receive this same
        // call. bindSession and onStart keep the same order.
        loadComponentsAtStage(LoadStage.APPLY_CONFIG);

        for (BaseStreamListener m : getModules()) {
            if (m != null) {
                m.reportStats(statConfig);
            }
        }
    }


    @Override
    public void bindSession(McsClient client) {
        logger.checkThreadFor(" onConnected ");

        loadComponentsAtStage(LoadStage.CONNECT_SUCCESS);

        for (BaseStreamListener m : getModules()) {
            if (m != null) {
                m.bindSession(client);
            }
        }
    }

    @Override
    public void onStart() {
        logger.checkThreadFor(" onReady ");
        loadComponentsAtStage(LoadStage.READY);

        for (BaseStreamListener m : getModules()) {
            m.onStart();
        }
    }

    private void loadComponentsAtStage(LoadStage atStage) {
        for (Class<? extends BaseStreamListener> componentClass : componentEntries.keySet()) {
            if (componentClass == null) {
                continue;
            }
            ComponentEntry info = componentEntries.get(componentClass);
            if (info == null) {
                continue;
            }
            // Creates entries whose stage matches and whose result is not SUCCESS, so FAILED ones
            // are tried again if the same stage is entered again. ON_USE entries are never matched
            // by a stage pass and load only through findModule.
            if (info.stage == atStage && info.result != LoadResult.SUCCESS) {
                loadComponent(componentClass, info);
            }
        }
    }

    @Override
    public void addObserver(SubscribedStream2 stream) {
        logger.checkThreadFor(" onStreamAdd ");

        for (BaseStreamListener m : getModules()) {
            if (m != null) {
                m.addObserver(stream);
            }
        }
    }

    @Override
    public void removeObserver(SubscribedStream2 stream) {
        logger.checkThreadFor(" onStreamRemove ");

        for (BaseStreamListener m : getModules()) {
            if (m != null) {
                m.removeObserver(stream);
            }
        }
    }

    @Override
    public void onStop() {
        logger.checkThreadFor(" onDestroy ");
        // The state is set before the loop, so a lookup made from within a module's onStop already
        // sees DESTROYING.
        lifecycleState = STATE_DESTROYING;
        for (BaseStreamListener m : getModules()) {
            if (m != null) {
                m.onStop();
            }
        }
        // The summary reflects results as of onStop, so components created during onDestroy are
        // not counted in it.
        logLoadSummary();
    }

    @Override
    public void onDestroy() {
        logger.checkThreadFor(" postDestroy ");
        // From here on, a lookup that creates a component also destroys it on the main handler.
        lifecycleState = STATE_POST_DESTROYING;

        for (BaseStreamListener m : getModules()) {
            if (m != null) {
                m.onDestroy();
            }
        }

    }

    @Override
    public void reportMetrics(Map<String, String> extras, Map<String, Double> metrics) {
        logger.checkThreadFor(" collectStats ");

        for (BaseStreamListener m : getModules()) {
            m.reportMetrics(extras, metrics);
        }
    }

    @Override
    public void setMuted(boolean value) {
        logger.checkThreadFor(" onEnableAudioRecord ");

        for (BaseStreamListener m : getModules()) {
            m.setMuted(value);
        }
    }


    /**
     * On success the entry is marked SUCCESS and the instance is added through addModule, making
     * it part of later fan-out calls. On failure the entry is marked FAILED and null is returned.
     */
    private BaseStreamListener loadComponent(final Class<? extends BaseStreamListener> componentClass, ComponentEntry componentInfo) {
        if (componentClass == null || componentInfo == null) {
            DDLog.c(TAG, "createInstanceAndInit error as clazz or componentInfo is null");
            return null;
        }
        BaseStreamListener realComponent = createComponent(componentClass);
        if (realComponent != null) {
            componentInfo.result = LoadResult.SUCCESS;
            addModule(realComponent);
        } else {
            componentInfo.result = LoadResult.FAILED;
            DDLog.c(TAG, "load class error is : " + componentClass.getSimpleName());
        }
        return realComponent;
    }

    /**
     * 打印加载成功的和失败的 lazyLoad component
     */
    private void logLoadSummary() {
        int componentsNum = componentEntries.size();
        int loadedSuccessNum = 0;
        int loadedFailedComponentNum = 0;
        int notLoadedComponentNum = 0;

        StringBuilder loadedFailedComponent = new StringBuilder();
        StringBuilder notLoadedComponentName = new StringBuilder();

        for (Class<? extends BaseStreamListener> componentClass : componentEntries.keySet()) {
            if (componentClass == null) {
                continue;
            }
            ComponentEntry info = componentEntries.get(componentClass);
            if (info == null) {
                continue;
            }

            // Example: three entries with SUCCESS, FAILED and NOT_LOADED give a total of 3 and
            // counts of 1, 1 and 1. Each name list holds one simple class name with a trailing
            // space.
            switch (info.result) {
                case SUCCESS:
                    loadedSuccessNum++;
                    break;
                case FAILED:
                    loadedFailedComponentNum++;
                    loadedFailedComponent.append(componentClass.getSimpleName());
                    loadedFailedComponent.append(" ");
                    break;
                case NOT_LOADED:
                default:
                    notLoadedComponentNum++;
                    notLoadedComponentName.append(componentClass.getSimpleName());
                    notLoadedComponentName.append(" ");
                    break;
            }
        }

        DDLog.a(TAG, StringUtils3.concat(
                "total lazyLoad component is : ", String.valueOf(componentsNum),
                " loadedSuccessNum is ", String.valueOf(loadedSuccessNum),
                " loadedFailedServiceNum is : ", String.valueOf(loadedFailedComponentNum),
                " loadedFailedComponent class is : ", loadedFailedComponent.toString(),
                " notLoadedComponentNum is ", String.valueOf(notLoadedComponentNum),
                " notLoadedServiceName is : ", notLoadedComponentName.toString()));
    }


    private BaseStreamListener createComponent(Class<? extends BaseStreamListener> disposeComponentClass) {
        if (disposeComponentClass == null) {
            return null;
        }
        try {
            // This needs an accessible no-argument constructor. Any Throwable is logged and turned
            // into null, with no debug-mode rethrow.
            return disposeComponentClass.newInstance();
        } catch (Throwable e) {
            DDLog.a(TAG, e);
        }
        return null;
    }
}
