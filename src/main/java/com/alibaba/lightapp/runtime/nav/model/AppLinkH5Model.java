/*
 * An app link that opens a web page: the micro app it belongs to (id, type, corp) and the home
 * url resolved for it.
 */
package com.alibaba.lightapp.runtime.nav.model;

public class AppLinkH5Model extends AppLinkBaseModel {

    private String appId;
    private int appType;
    private String corpId;
    private String homeUrl;

    public AppLinkH5Model(String appLink) {
        super(appLink);
    }

    public AppLinkH5Model(AppLinkBaseModel base) {
        super(base);
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    @Override
    public String toString() {
        return super.toString() + "{appId=" + appId + ", appType=" + appType + ", corpId=" + corpId
                + ", homeUrl=" + homeUrl + "}";
    }
}
