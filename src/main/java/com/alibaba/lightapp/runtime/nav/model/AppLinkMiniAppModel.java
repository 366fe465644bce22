/*
 * Holds the target of an app link that opens a mini app: its ID, type, entry page and dingtalkUrl.
 * All are nullable strings set through setters after construction.
 */
package com.alibaba.lightapp.runtime.nav.model;

/**
 *
 * 支持跳转到不同的端对应的 小程序
 */
public class AppLinkMiniAppModel extends AppLinkBaseModel {

    /**
     * 小程序对应的 ID
     */
    private String miniAppId;


    /**
     * 当前小程序的类型
     */
    private String miniAppType;

    /**
     * 小程序的入口 page
     */
    private String page;

    private String dingtalkUrl;

    public AppLinkMiniAppModel(String url) {
        super(url);
    }

    /**
     * Builds from base's link string only; the mini app fields stay null until set.
     */
    public AppLinkMiniAppModel(AppLinkBaseModel base) {
        super(base.getAppLink());
    }

    public String getMiniAppId() {
        return miniAppId;
    }

    public void setMiniAppId(String miniAppId) {
        this.miniAppId = miniAppId;
    }

    public String getMiniAppType() {
        return miniAppType;
    }

    public void setMiniAppType(String miniAppType) {
        this.miniAppType = miniAppType;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getDingtalkUrl() {
        return dingtalkUrl;
    }

    public void setDingtalkUrl(String dingtalkUrl) {
        this.dingtalkUrl = dingtalkUrl;
    }
}
