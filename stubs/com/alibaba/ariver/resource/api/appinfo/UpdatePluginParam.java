/*
 * Stand-in for the Ariver UpdatePluginParam (outside mini-app container SDK): which plugin of which host app an
 * update asks for, with the required version and the running app.
 */
package com.alibaba.ariver.resource.api.appinfo;

import com.alibaba.ariver.app.api.App;

public class UpdatePluginParam {
    private final App app;
    private final String hostAppId;
    private final String pluginId;
    private final String requiredVersion;

    public UpdatePluginParam(App app, String hostAppId, String pluginId, String requiredVersion) {
        this.app = app;
        this.hostAppId = hostAppId;
        this.pluginId = pluginId;
        this.requiredVersion = requiredVersion;
    }

    public App getApp() {
        return app;
    }

    public String getHostAppId() {
        return hostAppId;
    }

    public String getPluginId() {
        return pluginId;
    }

    public String getRequiredVersion() {
        return requiredVersion;
    }
}
