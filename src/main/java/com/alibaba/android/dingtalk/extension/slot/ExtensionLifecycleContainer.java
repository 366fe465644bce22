/*
 * Holds the lifecycle plugins (LifecyclePlugin) of the installed extension bundles, which the
 * launch tasks tell about application start, foreground/background and login/logout.
 */
package com.alibaba.android.dingtalk.extension.slot;

import com.alibaba.android.dingtalk.extension.plugin.LifecyclePlugin;

import java.util.List;

public interface ExtensionLifecycleContainer {

    List<LifecyclePlugin> getPlugins();
}
