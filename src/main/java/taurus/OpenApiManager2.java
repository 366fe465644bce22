/*
 * Keeps one shared instance of each ApiMarker class, created on first request by reflection and
 * cached by class. The manager itself is a lazily loaded singleton held by InstanceHolder.
 */
package taurus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * OpenAPIManager
 */
public class OpenApiManager2 {

    private static final String TAG = "OpenAPIManager";

    private Map<Class, ApiMarker> apis = new ConcurrentHashMap<Class, ApiMarker>();

    public static OpenApiManager2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private OpenApiManager2() {
    }

    /**
     * The class needs a no-argument constructor that newInstance can reach; any reflection failure
     * is rethrown wrapped in a RuntimeException.
     */
    public synchronized <T extends ApiMarker> T getApi(Class<T> api) {
        ApiMarker apiInstance = apis.get(api);
        if (apiInstance == null) {
            try {
                apiInstance = api.newInstance();
            } catch (Throwable err) {
                throw new RuntimeException(err);
            }
            apis.put(api, apiInstance);
        }
        return (T) apiInstance;
    }

    /**
     * The JVM builds INSTANCE only when this holder class is first loaded, which happens on the
     * first getInstance call.
     */
    static final class InstanceHolder {
        private static final OpenApiManager2 INSTANCE = new OpenApiManager2();

        private InstanceHolder() {
        }
    }
}
