/*
 * Stand-in for the Ariver UpdateAppParam (outside mini-app container SDK): which apps an app-info update asks
 * for (app id to wanted version, null for the latest) and whether it is forced.
 */
package com.alibaba.ariver.resource.api.appinfo;

import java.util.HashMap;
import java.util.Map;

public class UpdateAppParam {
    private final Map<String, String> requestApps = new HashMap<>();
    private boolean force;

    public UpdateAppParam(String appId, String version) {
        if (appId != null) {
            requestApps.put(appId, version);
        }
    }

    public Map<String, String> getRequestApps() {
        return requestApps;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
