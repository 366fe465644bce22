/*
 * Keeps the ConfigChangeListener2 listeners registered for a (scope, key) pair and tells each of
 * them when a config change carries its key.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigListenerRegistry {
    private static final ConfigListenerRegistry INSTANCE = new ConfigListenerRegistry();

    private static final class Registration {
        final String scope;
        final String key;
        final ConfigChangeListener2 listener;

        Registration(String scope, String key, ConfigChangeListener2 listener) {
            this.scope = scope;
            this.key = key;
            this.listener = listener;
        }
    }

    private final List<Registration> registrations = new CopyOnWriteArrayList<>();

    public static ConfigListenerRegistry getInstance() {
        return INSTANCE;
    }

    /** The key under which a listener for module and config is kept. */
    public static String buildKey(String module, String config) {
        return module + "#" + config;
    }

    public void addListener(String scope, String key, ConfigChangeListener2 listener) {
        if (key == null || listener == null) {
            return;
        }
        for (Registration registration : registrations) {
            if (registration.listener == listener && buildKey(scope, key).equals(buildKey(registration.scope, registration.key))) {
                return;
            }
        }
        registrations.add(new Registration(scope, key, listener));
    }

    public void removeListener(String scope, String key, ConfigChangeListener2 listener) {
        List<Registration> gone = new ArrayList<>();
        for (Registration registration : registrations) {
            if (registration.listener == listener && buildKey(scope, key).equals(buildKey(registration.scope, registration.key))) {
                gone.add(registration);
            }
        }
        registrations.removeAll(gone);
    }

    /** Tells every listener whose key is among the changed ones. */
    public void notifyChanged(Map<String, String> config) {
        if (config == null || config.isEmpty()) {
            return;
        }
        for (Registration registration : registrations) {
            if (config.containsKey(registration.key)) {
                registration.listener.onConfigChanged(registration.scope, registration.key);
            }
        }
    }

    public void clear() {
        registrations.clear();
    }
}
