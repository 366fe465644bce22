/*
 * One mini app as a row of a mini-app list shows it: id, name, logo, whether it is pinned, the
 * url that opens it, and for apps of a chat a description and when it appeared there.
 */
package com.alibaba.lightapp.runtime.model;

public class MiniAppItemModel {

    private String miniAppId;
    private String miniAppName;
    private String logo;
    private boolean stickyStatus;
    private String jumpUrl;
    private String desc;
    private Long appearTime;

    public String getMiniAppId() {
        return miniAppId;
    }

    public void setMiniAppId(String miniAppId) {
        this.miniAppId = miniAppId;
    }

    public String getMiniAppName() {
        return miniAppName;
    }

    public void setMiniAppName(String miniAppName) {
        this.miniAppName = miniAppName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public boolean getStickyStatus() {
        return stickyStatus;
    }

    public void setStickyStatus(boolean stickyStatus) {
        this.stickyStatus = stickyStatus;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Long getAppearTime() {
        return appearTime;
    }

    public void setAppearTime(Long appearTime) {
        this.appearTime = appearTime;
    }
}
