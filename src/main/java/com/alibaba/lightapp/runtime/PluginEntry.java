/*
 * A created plugin instance together with the service name it answers to, as PluginManager caches
 * it.
 */
package com.alibaba.lightapp.runtime;

public class PluginEntry {
    private final String mService;
    private final Plugin mPlugin;

    public PluginEntry(String service, Plugin plugin) {
        mService = service;
        mPlugin = plugin;
    }

    public String getService() {
        return mService;
    }

    public Plugin getPlugin() {
        return mPlugin;
    }
}
