/*
 * Carries the values gathered for opening a mini app as a serializable set of public fields that
 * callers fill in and read directly, with no checks or logic of their own. Every field starts at
 * its Java default (null, false or 0). navi_to_open_mini_app is the only one given an explicit
 * starting value, which is also 0. toString gives a log view of part of the fields and of the
 * nested CommonParseUrlResult.
 */
package com.alibaba.lightapp.runtime.nav.model;

import android.os.Bundle;

import java.io.Serializable;

import taurus.AtMentionFormatter;

public class AliPayMiniParseUrlResult implements Serializable {
    public String containerType;

    public String source;
    /**
     * 小程序 ID
     */
    public String miniAppId;

    public String coverVisible;

    public transient Bundle extensionBundle;


    public String page;

    public String query;

    public long navi_to_open_mini_app = 0L;


    public int mini_app_launch_path;

    public String nbsource;

    public String nbversion;

    public boolean needLoading;

    public String ddAgentId;
    public String ddAppId;
    public String ddAppType;

    public int ddStatus;

    public String keepAlive;

    public String ddPVersion;
    public String ddPackageType;
    public String ddMode;
    public String referrerInfo;
    public String panelHeight;
    public String popWidth;
    public String popHeight;
    public boolean isAriver;

    public String weexTpl;

    public boolean enableRemoteDebug;

    public String ariverForceDebug;

    public String remoteDebugChannelId;

    public String ariverProtocol;
    public String ariverDeployVersion;

    public boolean closeAllActivityAnimation;

    public boolean ignoreConfigCheck;

    public String ddJointNavi;

    public String pageKeepAlive;

    public String renderMode;

    public String titleBarDisplay;

    public boolean enableRemoteX;

    public String ddCorpId;
    public String ddFallbackUrl;
    public String cid;

    public String combinedMode;

    /**
     * Nested result with version, original URL, URL type and locale; it may be null, and toString
     * allows for that.
     */
    public CommonParseUrlResult commonParseUrlResult;
    // 是否为主Task
    public boolean mainTask;

    public boolean forceSyncTry;

    public int frameworkSceneId;

    /**
     * Leaves out coverVisible, extensionBundle, navi_to_open_mini_app, mini_app_launch_path,
     * referrerInfo, panelHeight, popWidth, popHeight, cid and frameworkSceneId, so two objects
     * that differ only in those fields print the same.
     */
    @Override
    public String toString() {
        // Passes AtMentionFormatter one array of alternating labels and values. Booleans and ints
        // go through String.valueOf, and String fields are passed as they are, even when null. A
        // null commonParseUrlResult becomes an empty string instead of a call on null. The
        // combinedMode field appears under the label isCombinedMode.
        return AtMentionFormatter.format(new String[]{"AliPayMiniParseUrlResult{",
                "miniAppId=", miniAppId,
                ", ddCorpId=", ddCorpId,
                ", ddAppId=", ddAppId,
                ", ddAgentId=", ddAgentId,
                ", ddFallbackUrl=", ddFallbackUrl,
                ", ddAppType=", ddAppType,
                ", ddStatus=", String.valueOf(ddStatus),
                ", page=", page,
                ", query=", query,
                ", keepAlive=", keepAlive,
                ", source=", source,
                ", nbsource=", nbsource,
                ", nbversion=", nbversion,
                ", ddPVersion=", ddPVersion,
                ", ddPackageType=", ddPackageType,
                ", ddMode=", ddMode,
                ", mainTask=", String.valueOf(mainTask),
                ", closeAllActivityAnimation=", String.valueOf(closeAllActivityAnimation),
                ", isCombinedMode=", combinedMode,
                ", ddJointNavi=", ddJointNavi,
                ", pageKeepAlive=", pageKeepAlive,
                ", ignoreConfigCheck=", String.valueOf(ignoreConfigCheck),
                ", renderMode=", renderMode,
                ", containerType=", containerType,
                "，weexTpl=", weexTpl,
                ", needLoading=", String.valueOf(needLoading),
                "，titleBarDisplay=", titleBarDisplay,
                "，isAriver=", String.valueOf(isAriver),
                "，ariverProtocol=", ariverProtocol,
                "，ariverDeployVersion=", ariverDeployVersion,
                "，remoteDebugChannelId=", remoteDebugChannelId,
                "，enableRemoteDebug=", String.valueOf(enableRemoteDebug),
                "，ariverForceDebug=", ariverForceDebug,
                ", forceSyncTry=", String.valueOf(forceSyncTry),
                ", enableRemoteX=", String.valueOf(enableRemoteX),
                "，commonParseUrlResult=", commonParseUrlResult != null ? commonParseUrlResult.toString(): "",
                "}"});
    }
}
