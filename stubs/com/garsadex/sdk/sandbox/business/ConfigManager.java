/*
 * Stand-in for the VPN/sandbox SDK's policy config store (com.garsadex.sdk, a device-management SDK
 * that no registry serves): the sandbox policies by name, each switched on or off; the file policy
 * ("file_operation") is a config.Garsadex_c with its own switches. The policies come from the
 * management server, which this host does not have, so none is delivered and every one reads as
 * off.
 */
package com.garsadex.sdk.sandbox.business;

import com.garsadex.sdk.sandbox.config.Garsadex_c;

import java.util.concurrent.ConcurrentHashMap;

public final class ConfigManager {

    private static final String FILE_OPERATION = "file_operation";
    private static final ConcurrentHashMap<String, Config> CONFIGS = new ConcurrentHashMap<>();

    private ConfigManager() {
    }

    /** The policy of that name, as delivered; one that was never delivered is off. */
    public static Config getConfig(String name) {
        return CONFIGS.computeIfAbsent(name,
                key -> FILE_OPERATION.equals(key) ? new Garsadex_c(false, false) : new Config(false));
    }

    /** One sandbox policy. */
    public static class Config {
        private final boolean enabled;

        public Config(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}
