/*
 * Process-wide static registry that maps bridge names to factories. Singleton registrations get a
 * CachedBridgeFactory that reuses one instance, and the others get a TypedBridgeFactory. Lookups
 * check singletons first, and a single optional listener is told of each registration.
 */
package taurus;

import com.taobao.windmill.module.base.JSBridge;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BridgeRegistry {

    public interface RegistryListener {
        <T extends JSBridge> void onRegister(String key, Class<T> type, boolean cached);
    }

    private static final Map<String, BridgeFactory<? extends JSBridge>> transientBridges
            = new HashMap<>();
    private static final Map<String, BridgeFactory<? extends JSBridge>> singletonBridges
            = new HashMap<>();

    private static RegistryListener listener;

    /**
     * Registering a name again replaces its factory in the same map. Switching the singleton flag,
     * though, leaves the old entry in the other map, and getFactory still prefers the singleton
     * one. The listener is called after the map is updated.
     */
    public static <T extends JSBridge> void register(String name, Class<T> clazz, boolean singleton) {
        if (singleton) {
            singletonBridges.put(name, new CachedBridgeFactory<>(clazz));
        } else {
            transientBridges.put(name, new TypedBridgeFactory<>(clazz));
        }

        if (listener != null) {
            listener.onRegister(name, clazz, singleton);
        }
    }

    public static boolean isRegistered(String bridgeName) {
        return singletonBridges.containsKey(bridgeName)
                || transientBridges.containsKey(bridgeName);
    }

    public static BridgeFactory<? extends JSBridge> getFactory(String bridgeName) {
        if (singletonBridges.containsKey(bridgeName)) {
            return singletonBridges.get(bridgeName);
        } else if (transientBridges.containsKey(bridgeName)) {
            return transientBridges.get(bridgeName);
        }
        return null;
    }

    /**
     * Returns a new set, so a name found in both maps appears once and later registrations do not
     * change the returned set.
     */
    public static Iterable<String> getRegisteredNames() {
        Set<String> names = new HashSet<>(singletonBridges.keySet());
        names.addAll(transientBridges.keySet());
        return names;
    }

    /**
     * Only one listener is kept; a new call replaces the previous one, and null removes it.
     */
    public static void setListener(RegistryListener newListener) {
        listener = newListener;
    }

}
