/*
 * Holds two tables keyed by class, one of ready objects and one of providers that build them, and
 * resolves a class by trying the ready object first and the provider second. A missing key or a
 * result of the wrong type gives null.
 */
package taurus;

import java.util.HashMap;
import java.util.Map;

public class ServiceRegistry implements ObjectProvider {
    private Map<Class, Object> instances = new HashMap<>();
    private Map<Class, ObjectProvider> providers = new HashMap<>();

    public ServiceRegistry() {
    }

    @Override
    public <T> T resolve(Class<T> clazz) {
        if (clazz == null) return null;
        Object result = this.instances.get(clazz);
        if (result == null) {
            ObjectProvider provider = this.providers.get(clazz);
            // Provider results are not stored, so each resolve of a class that has no ready object
            // asks the provider again.
            result = provider == null ? null : provider.resolve(clazz);
        }

        // Keys must match exactly: an object stored under an interface is not found by asking for
        // its implementing class. A stored object that is not an instance of the class returns
        // null, so no ClassCastException is thrown.
        return result != null && clazz.isInstance(result) ? (T) result : null;
    }

    public void registerInstance(Class clazz, Object object) {
        if (object == null || clazz == null) return;
        this.instances.put(clazz, object);
    }

    public void registerProvider(Class clazz, ObjectProvider provider) {
        if (clazz == null || provider == null) return;
        this.providers.put(clazz, provider);
    }

    /** The service registered for the class in the app's service locator. */
    public static <T> T get(Class<T> clazz) {
        return ServiceLocator2.getService(clazz);
    }

    public static <T> T getService(Class<T> clazz) {
        return ServiceLocator2.getService(clazz);
    }

    public static ServiceLocator.Registry getInstance() {
        return ServiceLocator.getInstance();
    }

    public static ServiceLocator.Registry get() {
        return ServiceLocator.getInstance();
    }
}
