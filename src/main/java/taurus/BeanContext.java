/*
 * Process-wide version of the same instance-then-factory lookup, held in a lazily created
 * singleton. register stores ready objects, registerFactory stores builders, and the static get
 * resolves against the singleton.
 */
package taurus;

import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BeanContext {
    private static final String TAG = "BeanContext";
    private Map<Class, Object> instances;
    private Map<Class, BeanFactory> factories;

    /**
     * The JVM initialises this holder class on the first getInstance call, which creates exactly
     * one BeanContext without explicit locking.
     */
    static final class SingletonHolder {
        private static final BeanContext INSTANCE = new BeanContext();

        private SingletonHolder() {}
    }

    public static BeanContext getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private BeanContext() {
        instances = new ConcurrentHashMap<>();
        factories = new ConcurrentHashMap<>();
    }

    public interface BeanFactory<T> {
        T create(Class clazz);
    }

    public void register(Class key, Object instance) {
        if (instance == null || key == null) return;
        DDLog.d(TAG, StringUtils3.concat("[register]name: ", key.getName()));
        instances.put(key, instance);
    }

    public void registerFactory(Class key, BeanFactory factory) {
        if (key == null || factory == null) return;
        factories.put(key, factory);
    }

    public static <T> T get(Class<T> clazz) {
        if (clazz == null) return null;
        Object result = getInstance().instances.get(clazz);
        if (result == null) {
            BeanFactory factory = getInstance().factories.get(clazz);
            // Factory output is returned but never stored, so every get without a registered
            // instance calls create again. A result of the wrong type comes back as null.
            result = factory == null ? null : factory.create(clazz);
        }
        return result != null && clazz.isInstance(result) ? (T) result : null;
    }
}
