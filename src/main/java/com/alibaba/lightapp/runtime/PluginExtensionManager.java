/*
 * Where the host registers its own plugin classes before any PluginRegistry is built: each
 * registry merges sPluginClassMap over its built-in table (an entry replaces the built-in plugin of
 * the same namespace) and sPluginAvailableMethodMap into its disabled-method lists. In clear-inside
 * mode the registries drop their built-in plugins and keep only the registered ones.
 */
package com.alibaba.lightapp.runtime;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginExtensionManager {

    public static final Map<String, Class<? extends Plugin>> sPluginClassMap = new ConcurrentHashMap<>();

    public static final Map<String, String[]> sPluginAvailableMethodMap = new ConcurrentHashMap<>();

    private static volatile boolean sClearInsideMode = false;

    public static void register(Class<? extends Plugin> pluginClass, String namespace) {
        if (pluginClass != null && namespace != null) {
            sPluginClassMap.put(namespace, pluginClass);
        }
    }

    public static boolean isClearInsideMode() {
        return sClearInsideMode;
    }

    public static void setClearInsideMode(boolean clearInsideMode) {
        sClearInsideMode = clearInsideMode;
    }
}
