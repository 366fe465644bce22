/*
 * An app link that opens a web page of an internal mini app: besides the home url it carries the
 * mini app id and, from the app's launch params, the url lists served offline and shown framed.
 */
package com.alibaba.lightapp.runtime.nav.model;

import java.util.List;

public class AppLinkInternalH5Model extends AppLinkH5Model {

    private String miniAppId;
    private List<String> offlineList;
    private List<String> frameList;

    public AppLinkInternalH5Model(AppLinkBaseModel base) {
        super(base);
    }

    public String getMiniAppId() {
        return miniAppId;
    }

    public void setMiniAppId(String miniAppId) {
        this.miniAppId = miniAppId;
    }

    public List<String> getOfflineList() {
        return offlineList;
    }

    public void setOfflineList(List<String> offlineList) {
        this.offlineList = offlineList;
    }

    public List<String> getFrameList() {
        return frameList;
    }

    public void setFrameList(List<String> frameList) {
        this.frameList = frameList;
    }
}
