/*
 * Turns a decoded hybrid package result into a plain object that holds the plugin package result
 * and the app package result behind getters and setters.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.object;

import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppAriverPluginPackageDownloadResultV2;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppHybridPackageResultModel;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppPackageModel;

public class MiniAppHybridPackageResultObject {

    private MiniAppAriverPluginPackageDownloadResultV2 plugins;

    private MiniAppPackageModel apps;

    /**
     * Returns null for null input. Otherwise it copies the plugins and apps references from the
     * model unchecked, so either one may still be null.
     */
    public static MiniAppHybridPackageResultObject fromIDL(MiniAppHybridPackageResultModel idl) {

        if (idl == null) {
            return null;
        }

        MiniAppHybridPackageResultObject result = new MiniAppHybridPackageResultObject();
        result.setPlugins(idl.plugins);
        result.setApps(idl.apps);

        return result;
    }

    public MiniAppAriverPluginPackageDownloadResultV2 getPlugins() {
        return plugins;
    }

    public void setPlugins(final MiniAppAriverPluginPackageDownloadResultV2 plugins) {
        this.plugins = plugins;
    }

    public MiniAppPackageModel getApps() {
        return apps;
    }

    public void setApps(final MiniAppPackageModel apps) {
        this.apps = apps;
    }

    private void MiniAppHybridPackageObject() {}
}
