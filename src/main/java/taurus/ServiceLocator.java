/*
 * The older face of the app's service locator. Every lookup, registration and message goes to
 * ServiceLocator2, so both names share one set of services and listeners; getInstance() gives the
 * instance form (get, getService, getImpl, getInterface, getContext) that interface classes use.
 */
package taurus;

import android.content.Context;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

public class ServiceLocator {

    private static final Registry INSTANCE = new Registry();

    public static Registry getInstance() {
        return INSTANCE;
    }

    public static Registry a() {
        return INSTANCE;
    }

    /** The application context. */
    public static Context getContext() {
        return INSTANCE.getContext();
    }

    /** The app's usage statistics (the STATISTICS artifact). */
    public static Statistics getStatistics() {
        return (Statistics) Doraemon.getArtifact("STATISTICS");
    }

    public static <T> T getService(Class<T> clazz) {
        return ServiceLocator2.getService(clazz);
    }

    public static <T> T get(Class<T> clazz) {
        return ServiceLocator2.getService(clazz);
    }

    public static void register(Class<?> clazz, Object service) {
        ServiceLocator2.register(clazz, service);
    }

    public static <E extends Message2> void register(Class<E> clazz, MessageListener2<E> listener) {
        ServiceLocator2.subscribe(clazz, listener);
    }

    public static void registerService(Class<?> clazz, Object service) {
        ServiceLocator2.register(clazz, service);
    }

    public static void unregister(Class<?> clazz) {
        ServiceLocator2.unregister(clazz);
    }

    public static void unregister(Class<?> clazz, Object listener) {
        ServiceLocator2.unregister(clazz, listener);
    }

    public static <E extends Message2> void subscribe(Class<E> clazz, MessageListener2<E> listener) {
        ServiceLocator2.subscribe(clazz, listener);
    }

    public static <E extends Message2> void observe(Class<E> clazz, MessageListener2<E> listener) {
        ServiceLocator2.subscribe(clazz, listener);
    }

    public static void post(Message2 message) {
        ServiceLocator2.post(message);
    }

    /** Instance form of the lookups. */
    public static class Registry {

        public <T> T get(Class<T> clazz) {
            return lookup(clazz);
        }

        public <T> T getService(Class<T> clazz) {
            return lookup(clazz);
        }

        /** As getInterface: a module interface's callers use the answer without a null check. */
        public <T> T getImpl(Class<T> clazz) {
            return getInterface(clazz);
        }

        /**
         * The module's registered implementation; a module interface (a BaseRuntimeInterface) with
         * none registered gets its base class, made once, whose defaults say that no module is there.
         * Only the making is locked: the lookup may run plug-in factories, which hold their own lock.
         */
        public <T> T getInterface(Class<T> clazz) {
            T impl = lookup(clazz);
            if (impl != null || clazz == null || !BaseRuntimeInterface.class.isAssignableFrom(clazz)
                    || java.lang.reflect.Modifier.isAbstract(clazz.getModifiers())) {
                return impl;
            }
            synchronized (this) {
                impl = ServiceLocator2.getService(clazz);
                if (impl != null) {
                    return impl;
                }
                try {
                    impl = clazz.getDeclaredConstructor().newInstance();
                } catch (Exception e) {
                    return null;
                }
                ServiceLocator2.register(clazz, impl);
                return impl;
            }
        }

        public <T> T a(Class<T> clazz) {
            return lookup(clazz);
        }

        public Context getContext() {
            return ServiceLocator2.getApplication();
        }

        /**
         * The implementation registered here, else the one the plug-in registry builds for the class
         * (module interfaces such as ContactInterface are registered there, under their plug-in key).
         */
        private <T> T lookup(Class<T> clazz) {
            T impl = ServiceLocator2.getService(clazz);
            KeyValueStore2 plugins = KeyValueStore2.getInstance();
            return impl != null || clazz == null || plugins == null ? impl : plugins.getService(clazz);
        }
    }
}
