/*
 * The registry of raw configs (containers, pages, actions and plugins by name) that
 * CSpaceApplication builds from the generated definitions. Once loaded it is the current
 * registry, through which containers look up the RawConfig that drives their slots; the config
 * extensions' entries stand over the registered configs.
 */
package taurus;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigManager3 {
    private static volatile ConfigManager3 current;

    private final Map<String, RawConfig> configs;
    private volatile List<ConfigContainer> extensions;
    private final ThreadLocal<Boolean> resolvingExtensions = new ThreadLocal<>();

    public ConfigManager3(Map<String, RawConfig> configs) {
        this.configs = configs != null ? configs : new HashMap<String, RawConfig>();
    }

    /** Makes this registry the current one. */
    public void load() {
        current = this;
    }

    public static ConfigManager3 getInstance() {
        return current;
    }

    public static ConfigManager3 get() {
        return current;
    }

    public static ConfigManager3 current() {
        return current;
    }

    public static ConfigManager3 getRegistry() {
        return current;
    }

    public static ConfigManager3 getConfigManager() {
        return current;
    }

    /**
     * The raw config registered under the name, or null. Where a config extension (configExtension's
     * containers: the extensions the server binds) holds an entry of that name, its keys and path
     * stand over the registered ones.
     */
    public RawConfig getConfig(String name) {
        if (name == null) {
            return null;
        }
        RawConfig base = configs.get(name);
        for (ConfigContainer extension : extensions()) {
            RawConfig entry = extension.getConfig(name);
            if (entry != null) {
                return new InjectedConfig(entry, base);
            }
        }
        return base;
    }

    /** Resolved once the plug-ins are registered; while it resolves, its own lookups see the registered configs. */
    private List<ConfigContainer> extensions() {
        if (extensions != null) {
            return extensions;
        }
        PluginManager2 plugins = PluginManager2.getInstance7();
        if (plugins == null || resolvingExtensions.get() != null) {
            return Collections.emptyList();
        }
        resolvingExtensions.set(Boolean.TRUE);
        try {
            ConfigExtensionPlugin plugin = plugins.resolvePlugin(ConfigMergeDefaults.CONFIG_EXTENSION_NAME,
                    ConfigMergeDefaults.CONFIG_EXTENSION_NAME, ConfigExtensionPlugin.class, true);
            extensions = plugin == null ? null : plugin.getConfigExtensions();
            return extensions != null ? extensions : Collections.<ConfigContainer>emptyList();
        } finally {
            resolvingExtensions.remove();
        }
    }

    public RawConfig rawConfig(String name) {
        return getConfig(name);
    }

    public RawConfig getRawConfig(String name) {
        return getConfig(name);
    }

    public RawConfig findRawConfig(String name) {
        return getConfig(name);
    }

    public RawConfig findConfig(String name) {
        return getConfig(name);
    }

    public RawConfig getActionFor(String name) {
        return getConfig(name);
    }

    public RawConfig getContainerConfig(String name) {
        return getConfig(name);
    }

    public RawConfig getContainer(String name) {
        return getConfig(name);
    }

    public RawConfig getPageConfig(String name) {
        return getConfig(name);
    }
}
