/*
 * The registry of raw configs (containers, pages, actions and plugins by name) that
 * CSpaceApplication builds from the generated definitions. Once loaded it is the current
 * registry, through which containers look up the RawConfig that drives their slots.
 */
package taurus;

import java.util.HashMap;
import java.util.Map;

public class ConfigManager3 {
    private static volatile ConfigManager3 current;

    private final Map<String, RawConfig> configs;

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

    /** The raw config registered under the name, or null. */
    public RawConfig getConfig(String name) {
        return name == null ? null : configs.get(name);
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
