/*
 * Process-wide registry that creates app instances through factories registered per WMLAppType and
 * keeps them by id. It routes bridge calls and posted messages from WMLBridgeManager to the
 * matching instance. Building the singleton registers it as WMLBridgeManager's listener, so
 * routing starts with the first getInstance call. A factory must be registered before
 * createAppInstance for its type, or that call returns null. An instance stays reachable by id
 * until removeInstance.
 */
package taurus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.windmill.rt.runtime.WMLAppType;

import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppInstanceManager implements BridgeMessageHandler {
    /**
     * One factory per type; registering the same type again replaces the earlier factory.
     */
    private Map<WMLAppType, AppInstanceFactory> factories = new EnumMap<>(WMLAppType.class);
    private volatile Map<String, AppInstance> instances = new ConcurrentHashMap<>();
    private static volatile AppInstanceManager instance;
    /**
     * Holds only the most recent host; each creation with a host replaces it.
     */
    private WeakReference<WmlPerfMetrics> hostRef;

    private Handler handler = new Handler(Looper.getMainLooper());

    public static AppInstanceManager getInstance() {
        if (instance == null) {
            synchronized (AppInstanceManager.class) {
                if (instance == null) {
                    instance = new AppInstanceManager();
                }
            }
        }
        return instance;
    }

    private AppInstanceManager() {
        WMLBridgeManager.getInstance().setListener(this);
    }

    @Deprecated
    public AppInstance createInstance(Context context, WMLAppType type) {
        return createAppInstance(context, type, null, null);
    }

    @Deprecated
    public AppInstance createInstanceWithHost(Context context, WMLAppType type, WmlPerfMetrics host) {
        return createAppInstance(context, type, host, null);
    }

    /**
     * An unregistered type or a null factory result returns null and registers nothing. The page
     * listener is attached before the instance is stored, so callers that look it up by id get it
     * already wired.
     */
    public AppInstance createAppInstance(Context context, WMLAppType type, WmlPerfMetrics host, PageEventListener listener) {
        if (null != factories) {
            AppInstanceFactory factory = factories.get(type);
            if (factory != null) {
                AppInstance appInstance;
                if (host != null) {
                    hostRef = new WeakReference<>(host);
                    appInstance = factory.createInstanceWithRef(context, hostRef);
                } else {
                    appInstance = factory.createInstance(context);
                }
                if (appInstance != null) {
                    appInstance.setPageListener(listener);
                    instances.put(appInstance.getId(), appInstance);
                    return appInstance;
                }
            }
        }

        return null;
    }

    public AppInstance getInstanceById(String clientId) {
        return instances.get(clientId);
    }

    public void removeInstance(AppInstance instance) {
        if (null != instance) {
            instances.remove(instance.getId());
        }
    }

    public void registerFactory(WMLAppType type, AppInstanceFactory factory) {
        factories.put(type, factory);
    }

    public AppInstanceFactory getFactory(WMLAppType type) {
        return factories.get(type);
    }

    /**
     * An unknown client id and a method that returns null give the same null result.
     */
    public Object invokeMethod(String clientId, String bridgeName, String methodName, String argsJson) {
        AppInstance instance = getInstanceById(clientId);
        if (null != instance) {
            return instance.callMethod(bridgeName, methodName, argsJson);
        }
        return null;
    }

    public void runOnMainThread(Runnable tasklet) {
        // Comparing loopers tells whether the caller is already on the main thread. If so the task
        // runs inline before this returns; otherwise it is queued behind pending main-thread
        // messages.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            tasklet.run();
        } else {
            handler.post(tasklet);
        }
    }

    @Override
    public void callMethod(String clientId, String bridgeName, String methodName, String argsJson) {
        invokeMethod(clientId, bridgeName, methodName, argsJson);
    }

    @Override
    public void postMessage(String clientId, String message) {
        // Messages for an unknown client id are ignored.
        AppInstance instance = getInstanceById(clientId);
        if (instance != null) {
            instance.postMessage(message);
        }
    }
}
