/*
 * The app's namespaced string settings (one group of keys per namespace, such as "RACE-Config").
 * A key is answered through ConfigProxy, which reads the namespace's JSON document from the app's
 * ConfigService; the caller's default comes back when the namespace or key is missing.
 */
package taurus;

public class AbilityConfig {
    private static final AbilityConfig INSTANCE = new AbilityConfig();

    private final ConfigProxy configProxy = new ConfigProxy();

    public static AbilityConfig getInstance() {
        return INSTANCE;
    }

    /** ConfigProxy keeps a plain map of parsed namespaces, so lookups are serialised. */
    public synchronized String getConfig(String namespace, String key, String defVal) {
        return configProxy.getConfig(namespace, key, defVal);
    }
}
