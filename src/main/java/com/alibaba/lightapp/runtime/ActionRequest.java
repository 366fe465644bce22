/*
 * Carries one bridge call from a page into the native runtime: the service and action to run,
 * their JSON arguments, the callback id for the reply and the kind of container that sent it.
 * getCorpId works out the organisation id for the call. For mini app requests it prefers the mini
 * app's own record over the arguments, and a switch chooses between a lenient lookup and a strict
 * one. The nested AppInfo and MiniAppInfo hold the caller's identity, and toString flattens
 * everything for tracing.
 */
package com.alibaba.lightapp.runtime;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.feature.SwitchManager;

import dingtalk.alipay.mobile.h5container.api.H5Page;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.StringUtils2;

public class ActionRequest {
    /**
     * Values for fromType; of these, getCorpId handles only FROM_TYPE_MINI in its own way.
     */
    public static final int FROM_TYPE_H5 = 0;
    public static final int FROM_TYPE_WEEX = 1;
    public static final int FROM_TYPE_MINI = 2;
    public static final int FROM_TYPE_WML = 3;
    public static final int FROM_TYPE_PRELOAD_MOCK = 4;// 预加载的mock请求
    public static final int FROM_TYPE_FLUTTER = 5;

    public String service;
    public String action;
    public String url;
    public String appxDomain;
    public String callbackId;
    public JSONObject args;
    public String cookie;
    public int fromType;
    public int authType;
    public boolean async = true;

    public AppInfo appInfo;
    public MiniAppInfo miniAppInfo;
    public H5Page miniAppH5page;
    /**
     * Created empty for each request, so callers can add extra values without a null check.
     */
    public Map<String, Object> expand = new HashMap<>();
    public String currentUrl;

    /**
     * 是否需要处理敏感权限
     */
    public boolean handleSensitive = false;

    /**
     * Looks up the default "corpId" argument key.
     */
    public String getCorpId() throws JSONException {
        return getCorpId("corpId");
    }

    /**
     * With the switch on, a mini app request returns miniAppInfo.corpId when it is non-empty.
     * Every other case reads corpKey from args and gives "" when args is null or lacks the key.
     * With the switch off, a mini app whose type is "org" returns miniAppInfo.corpId as it stands,
     * even if it is null. Otherwise args.getString throws JSONException when the key is missing.
     */
    public String getCorpId(String corpKey) throws JSONException {
        if (SwitchManager.isFeatureOpen("ra_6555x_corpid_android")) {
            if (fromType == ActionRequest.FROM_TYPE_MINI) {
                if (miniAppInfo != null && !TextUtils.isEmpty(miniAppInfo.corpId)) {
                    return miniAppInfo.corpId;
                }
            }
            return (args != null && args.has(corpKey)) ? args.getString(corpKey) : "";
        } else {
            if (fromType == ActionRequest.FROM_TYPE_MINI) {
                if (miniAppInfo != null && TextUtils.equals("org", miniAppInfo.type)) {
                    return miniAppInfo.corpId;
                }
            }
            return args.getString(corpKey);
        }
    }

    public static class AppInfo {
        public String appId;
        public String agentId;
        public String corpId;

        @Override
        public String toString() {
            return StringUtils2.concat("AppInfo{", "appId=", appId, ", agentId=", agentId,
                    ", corpId=", corpId, "}");
        }
    }

    public static class MiniAppInfo {
        public String miniAppId;
        public String type;
        public String corpId;
        public String micrpAppId;
        public String microAgentId;


        @Override
        public String toString() {
            return StringUtils2.concat("MiniAppInfo{", "miniAppId=", miniAppId, ", type=", type,
                    ", corpId=", corpId, ", micrpAppId=", micrpAppId, ", microAgentId=", microAgentId, "}");
        }
    }

    @Override
    public String toString() {
        try {
            // A null args or nested object prints as empty text, and the H5 page appears only as
            // its URL. cookie, expand, currentUrl, async and handleSensitive are left out.
            return StringUtils2.concat("ActionRequest{",
                    "service=", service,
                    ", action=", action,
                    ", url=", url,
                    ", appxDomain=", appxDomain,
                    ", callbackId=", callbackId,
                    ", args=", (args != null ? args.toString() : ""),
                    ", fromType=", String.valueOf(fromType),
                    ", authType=", String.valueOf(authType),
                    ", appInfo=", (appInfo != null ? appInfo.toString() : ""),
                    ", miniAppInfo=", (miniAppInfo != null ? miniAppInfo.toString() : ""),
                    ", miniAppH5page=", (miniAppH5page != null ? miniAppH5page.getUrl() : ""),
                    "}");
        } catch (Exception e) {
            // Any exception while building the text gives an empty string instead.
            return "";
        }
    }

}
