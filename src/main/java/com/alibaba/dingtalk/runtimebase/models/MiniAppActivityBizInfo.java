/*
 * What kind of page an activity shows (H5 page, mini app or unknown), with its original URL and
 * the app it belongs to when known.
 */
package com.alibaba.dingtalk.runtimebase.models;

public class MiniAppActivityBizInfo {

    public enum InfoType {
        H5,
        MINIAPP,
        UNKNOW,
    }

    public final InfoType type;
    public final String url;
    public final String appId;

    public MiniAppActivityBizInfo(InfoType type, String url, String appId) {
        this.type = type;
        this.url = url;
        this.appId = appId;
    }
}
