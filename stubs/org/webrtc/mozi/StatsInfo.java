/*
 * Stand-in for the media engine's (WebRTC fork) statistics of one module, which no registry
 * serves: the module name and its values.
 */
package org.webrtc.mozi;

import org.json.JSONObject;

public class StatsInfo {
    private final String module;
    private final JSONObject attrs;

    public StatsInfo(String module, JSONObject attrs) {
        this.module = module;
        this.attrs = attrs == null ? new JSONObject() : attrs;
    }

    public String getModule() {
        return module;
    }

    public JSONObject getAttrs() {
        return attrs;
    }
}
