/*
 * Describes a request to open an app from an app link: app and corp IDs, whether it opens in a
 * panel or full screen, the panel size, the release channel and an optional deploy version. All of
 * these are nullable fields with plain getters and setters, and nothing here checks them. A caller
 * sets each one after construction, since the constructors only hand the link to AppLinkBaseModel.
 */
package com.alibaba.lightapp.runtime.nav.model;

/**
 * 应用跳转 Model
 *
 */
public class AppLinkAppOpenModel extends AppLinkBaseModel {


    public enum TargetType {
        /**
         * 表示通过面板打开
         */
        PANEL,

        /**
         * 表示通过全屏打开
         */
        FULLSCREEN
    }


    public enum PanelMode {
        /**
         * 半屏模式
         */
        SEMI,

        /**
         * 大屏模式
         */
        GRANDE
    }

    public enum SourceType {
        /**
         * 开发版本
         */
        DEBUG,
        /**
         * 试用版本
         */
        TRIAL,
        /**
         * 线上版本
         */
        ONLINE
    }

    /**
     * 应用的 ID
     */
    private String appId;

    /**
     * 企业的 ID
     */
    private String corpId;

    /**
     * 对应面板类型。 半屏等。
     */
    private PanelMode panelMode;

    /**
     * 当前应用的版本类型。
     */
    private SourceType source;


    /**
     * 打开方式。
     */
    private TargetType target;

    /**
     * 包可选版本号。
     */
    private String deployVersion;


    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public TargetType getTarget() {
        return target;
    }

    public void setTarget(TargetType target) {
        this.target = target;
    }

    public PanelMode getPanelMode() {
        return panelMode;
    }

    public void setPanelMode(PanelMode panelMode) {
        this.panelMode = panelMode;
    }

    public SourceType getSource() {
        return source;
    }

    public void setSource(SourceType source) {
        this.source = source;
    }

    public String getDeployVersion() {
        return deployVersion;
    }

    public void setDeployVersion(String deployVersion) {
        this.deployVersion = deployVersion;
    }

    public AppLinkAppOpenModel(String url) {
        super(url);
    }

    /**
     * Takes only the link string from base, so every field declared here starts as null and must
     * be set again.
     */
    public AppLinkAppOpenModel(AppLinkBaseModel base) {
        super(base.getAppLink());
    }
}
