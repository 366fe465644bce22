/*
 * The app's namespaced string settings (one group of keys per namespace, such as "RACE-Config").
 * A key is answered through ConfigProxy, which reads the namespace's JSON document from the app's
 * ConfigService; the caller's default comes back when the namespace or key is missing. A whole
 * namespace can be read as a map too.
 */
package taurus;

import android.content.Context;

import com.alibaba.lightapp.runtime.weex.adapter.WMLRemoteConfigAdapter;

import java.util.Map;

public class AbilityConfig {
    private static final AbilityConfig INSTANCE = new AbilityConfig();

    private final ConfigProxy configProxy = new ConfigProxy();

    public static AbilityConfig getInstance() {
        return INSTANCE;
    }

    /**
     * All keys of a namespace with their string values, read from the same config documents
     * (WMLRemoteConfigAdapter); null when the namespace is missing or unreadable.
     */
    public Map<String, String> getConfigs(String namespace) {
        return new WMLRemoteConfigAdapter().getConfigsByGroup(namespace);
    }

    /**
     * The app's config documents come with the app and no server pushes changes to them, so no
     * update is ever reported and the listener is not kept.
     */
    public void registerListener(String[] namespaces, ConfigUpdateCallback listener, boolean append) {
    }

    /**
     * The config documents are read through the app's ConfigService, which holds its own context,
     * so there is nothing to set up.
     */
    public void init(Context context) {
    }

    /** As the namespace-callback form: no update is ever reported, so the listener is not kept. */
    public void registerListener(String[] groupNames, ConfigUpdateListener listener) {
    }

    /** ConfigProxy keeps a plain map of parsed namespaces, so lookups are serialised. */
    public synchronized String getConfig(String namespace, String key, String defVal) {
        return configProxy.getConfig(namespace, key, defVal);
    }
}
