/*
 * The lifecycle container the registry builds: the LifecyclePlugin extensions of the installed
 * bundles, created on first use.
 */
package com.alibaba.android.dingtalk.extension.slot;

import com.alibaba.android.dingtalk.extension.plugin.LifecyclePlugin;

import java.util.List;

public class ExtensionLifecycleContainer$$Impl implements ExtensionLifecycleContainer {

    private List<LifecyclePlugin> plugins;

    @Override
    public synchronized List<LifecyclePlugin> getPlugins() {
        if (plugins == null) {
            plugins = SlotExtensionLoader.load(LifecyclePlugin.class);
        }
        return plugins;
    }
}
