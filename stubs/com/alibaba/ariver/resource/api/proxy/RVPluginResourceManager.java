/*
 * Stand-in for RVPluginResourceManager of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alibaba.ariver.resource.api.proxy;

import com.alibaba.ariver.resource.api.PluginDownloadCallback;
import com.alibaba.ariver.resource.api.PluginInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import java.util.List;

public interface RVPluginResourceManager {
    boolean isAvailable(AppModel appModel, List<PluginModel> pluginList);

    void downloadPlugins(AppModel appModel, List<PluginModel> pluginList, PluginDownloadCallback callback);

    void installPlugins(AppModel appModel, List<PluginModel> pluginList, PluginInstallCallback callback);

    String getInstallPath(AppModel appModel, PluginModel pluginModel);

    void savePluginModelList(List<PluginModel> pluginModelList);

    PluginModel getRequiredPlugin(String pluginId, String requiredVersion);
}
