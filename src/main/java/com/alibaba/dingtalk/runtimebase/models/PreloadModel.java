/*
 * A web page to load ahead of time and keep alive: its preload id, URL, the micro app it belongs
 * to and whether the preloaded page stays alive after it has been shown. Passed between screens
 * as the "intent_key_preload_model" extra.
 */
package com.alibaba.dingtalk.runtimebase.models;

import java.io.Serializable;

public class PreloadModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String preloadId;
    private String url;
    private String appId;
    private boolean keepLive;

    public String getPreloadId() {
        return preloadId;
    }

    public void setPreloadId(String preloadId) {
        this.preloadId = preloadId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isKeepLive() {
        return keepLive;
    }

    public void setKeepLive(boolean keepLive) {
        this.keepLive = keepLive;
    }
}
