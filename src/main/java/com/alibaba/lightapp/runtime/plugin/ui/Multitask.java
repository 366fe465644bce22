/*
 * Provides two plugin actions that add the current page to a floating portal list or remove it
 * from that list. addToFloat builds a ClickItem from the request args and turns local-resource or
 * media-id icons into file paths or URLs. It fills blank fields from app info for a mini app
 * (fromType 2) or from share data parsed from the current URL for an H5 page (fromType 0), then
 * fills any fields still blank with defaults before passing the item to DokodemoDoorUtil.send. The
 * result reaches the page later through callback with the request's callbackId. removeFromFloat
 * maps fromType the same way and deletes by id.
 */
package com.alibaba.lightapp.runtime.plugin.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.dingtalk.sharebase.idl.ShareModel;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.floating.DokodemoDoorUtil;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneAppUtils;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;
import com.alibaba.wukong.Callback;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import taurus.ClickItem;
import taurus.DataCallback;
import taurus.StringResolver;

public class Multitask extends Plugin {

    /**
     * These are media id strings. completeDefaultParam converts them to HTTP URLs only when no
     * icon was found for the page.
     */
    public static final String DEFAULT_H5_ICON = "@lALPBbCc1b-sYDJYWA";
    public static final String DEFAULT_MINI_ICON = "@lALPBbCc1b-sYDJYWA";

    /**
     * 请求参数异常
     */
    public static final String ERROR_INVALID_INPUT = "100";

    public static final String ERROR_NO_APPID = "101";

    public static final String ERROR_NO_APP_INFO = "102";

    /**
     * 未知类型
     */
    public static final String ERROR_UNKNOWN_TYPE = "103";

    /**
     * 未知错误
     */
    public static final String ERROR_UNKNOWN = "108";

    /**
     * Returns furtherResponse at once. The real answer comes later from one of the nested
     * callbacks: on success it carries the id returned by send, and on failure it carries a reason
     * string.
     */
    @PluginAction(async = true)
    public ActionResponse addToFloat(final ActionRequest req) {
        Context context = getContext();
        // The context check runs before the null-request check, so a non-Activity host gets this
        // error even when req is null.
        if (!(context instanceof Activity)) {
            return new ActionResponse(ActionResponse.Status.ERROR, "only support Activity");
        }
        if (req == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, "req is null");
        }
        final Context finalContex = context;
        createPortalInfo(req, new Callback<ClickItem>() {
            @Override
            public void onSuccess(ClickItem portalInfo) {
                if (portalInfo != null) {
                    // Defaults are applied only after createPortalInfo, so values found from app
                    // info or share data win. For example, an H5 page with no title and a failed
                    // URL parse gets the webview portal string as its title and its current URL as
                    // its content.
                    completeDefaultParam(portalInfo, req);
                    DokodemoDoorUtil.send(finalContex, portalInfo, new Callback<String>() {
                        @Override
                        public void onSuccess(String id) {
                            ActionResponse response = new ActionResponse(ActionResponse.Status.OK, id);
                            callback(response, req.callbackId);
                        }

                        @Override
                        public void onException(String s, String s1) {
                            ActionResponse response = new ActionResponse(ActionResponse.Status.ERROR, s1);
                            callback(response, req.callbackId);
                        }

                        @Override
                        public void onProgress(String s, int i) {
                            // do nothing
                        }
                    });
                } else {
                        MiniLogger.traceApi(TAG, "parsePortalInfo fail portalInfo=null");
                        ActionResponse response = new ActionResponse(ActionResponse.Status.ERROR, "portalInfo is null");
                        callback(response, req.callbackId);
                }
            }

            @Override
            public void onException(String code, String reason) {
                // Reached for invalid input, a missing mini-app id or app info, or an unsupported
                // fromType.
                MiniLogger.traceApi(TAG, "parsePortalInfo fail code=", code, "reason=", reason);
                ActionResponse response = new ActionResponse(ActionResponse.Status.ERROR, reason);
                callback(response, req.callbackId);
            }

            @Override
            public void onProgress(ClickItem data, int i) {
                // do nothing
            }
        });

        return ActionResponse.furtherResponse();
    }

    /**
     * Answers synchronously even though the action is marked async. On success the payload is the
     * request's callbackId.
     */
    @PluginAction(async = true)
    public ActionResponse removeFromFloat(final ActionRequest request) {
        if (request == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, "req is null");
        }
        String type;
        // Uses the same fromType to type-string mapping as createPortalInfo, so deletion targets
        // the type an entry was added under. Any other fromType is rejected before the id is read.
        if (request.fromType == 2) {
            type = "MINI";
        } else if (request.fromType == 0){
            type = "H5";
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, "unsupported type");
        }
        // optString gives an empty string for a missing key, and the isEmpty check catches that.
        String id = request.args.optString("id");
        if (TextUtils.isEmpty(id)) {
            return new ActionResponse(ActionResponse.Status.ERROR, "id is null");
        }
        DokodemoDoorUtil.delete(type, id);
        return new ActionResponse(ActionResponse.Status.OK, request.callbackId);
    }

    /**
     * Unless callback is null, every branch ends in one callback call. In the H5 branch that call
     * comes from parseUrl's callback and is always onSuccess, so H5 pages never fail here.
     */
    // ClickItem carries the floating item under its own field names (as DokodemoDoorUtil reads
    // them): subtitle = title, badge = content, targetUrl = icon, iconUrl = type, extra = url.
    private void createPortalInfo(final ActionRequest request, final Callback<ClickItem> callback) {
        if (callback == null) {
            return;
        }
        if (request == null || request.args == null) {
            callback.onException(ERROR_INVALID_INPUT, "req null");
            return;
        }

        // Missing args become empty strings, so every later isEmpty check treats missing and empty
        // values alike.
        final ClickItem portalInfo = new ClickItem();
        portalInfo.subtitle = request.args.optString("title");
        portalInfo.targetUrl = request.args.optString("icon");
        portalInfo.badge = request.args.optString("content");
        // A local resource URL is replaced by its stored file path only when the manager has a
        // record with a non-empty path. Otherwise the URL is kept.
        if (LocalResManager.isLocalResUrl(portalInfo.targetUrl)) {
            LocalResModel model = LocalResManager.getInstance().getRes(LocalResManager.urlToLocalId(portalInfo.targetUrl));
            if (model != null && !TextUtils.isEmpty(model.filePath)) {
                portalInfo.targetUrl = model.filePath;
            }
        }

        // If encoding fails, the icon keeps its media id string.
        if (MediaIdManager.isMediaIdString(portalInfo.targetUrl)) {
            try {
                portalInfo.targetUrl = MediaIdManager.transferToHttpUrl(portalInfo.targetUrl);
            } catch (MediaIdEncodingException e) {

            }
        }

        // A mini app needs both an app id and app info. Blank icon, title and content are then
        // filled from the logo and the localized title and description.
        if (request.fromType == 2) {
            String appId = getAppId(request);
            if (TextUtils.isEmpty(appId)) {
                callback.onException(ERROR_NO_APPID, "miniAppId is null");
                return;
            }
            portalInfo.iconUrl = "MINI";
            AppInfoModel appInfo = TheOneAppUtils.getAppInfoModel(appId);
            if (appInfo == null) {
                callback.onException(ERROR_NO_APP_INFO, "appInfo is null");
                return;
            }
            if (TextUtils.isEmpty(portalInfo.targetUrl)) {
                portalInfo.targetUrl = appInfo.getLogo();
            }
            if (TextUtils.isEmpty(portalInfo.subtitle)) {
                portalInfo.subtitle = TheOneAppUtils.getLocaleTitle(appId);
            }
            if (TextUtils.isEmpty(portalInfo.badge)) {
                portalInfo.badge = TheOneAppUtils.getLocaleDesc(appId);
            }

            callback.onSuccess(portalInfo);
        } else if (request.fromType == 0) {
            portalInfo.iconUrl = "H5";
            // The H5 URL comes from request.currentUrl, not from the args.
            portalInfo.extra = request.currentUrl;
            ShareReverseInterface shareReverseInterface = ShareReverseInterface.getInterfaceImpl();
            shareReverseInterface.parseUrl(portalInfo.extra, new DataCallback<ShareModel>() {
                @Override
                public void onDataReceived(ShareModel data) {
                    // Parsed share data only fills fields that are still empty. If the media id
                    // conversion throws, fields already assigned stay set, and onSuccess below is
                    // still reached.
                    if (data != null) {
                        try {
                            if (TextUtils.isEmpty(portalInfo.subtitle)) {
                                portalInfo.subtitle = data.title;
                            }
                            if (TextUtils.isEmpty(portalInfo.badge)) {
                                portalInfo.badge = data.content;
                            }
                            if (TextUtils.isEmpty(portalInfo.targetUrl)) {
                                portalInfo.targetUrl = MediaIdManager.transferToHttpUrl(data.mediaId);
                            }

                            callback.onSuccess(portalInfo);
                            return;
                        } catch (MediaIdEncodingException e) {
                            MiniLogger.traceApi(TAG, "parseUrl fail ", e.getMessage());
                        }
                    }
                    callback.onSuccess(portalInfo);
                }

                @Override
                public void onException(String code, String reason) {
                    MiniLogger.traceApi(TAG, "parseUrl fail code=", code, "reason=", reason);
                    // A parse failure is not reported as an error. The item continues with the
                    // request-supplied fields and gets defaults later.
                    callback.onSuccess(portalInfo);
                }

                @Override
                public void onProgress(Object data, int progress) {

                }
            });
        } else {
            callback.onException(ERROR_UNKNOWN_TYPE, "unsupported request type");
        }
    }

    /**
     * Fills whatever is still blank according to the page type. Content falls back to the current
     * URL for both types. One try block covers every step, so if an icon conversion throws, the
     * title and content for that type are left as they were.
     */
    private void completeDefaultParam(ClickItem portalInfo, final ActionRequest request) {
        if (portalInfo == null || request == null) {
            return;
        }
        try {
            if (request.fromType == 0) {
                if (TextUtils.isEmpty(portalInfo.targetUrl)) {
                    portalInfo.targetUrl = MediaIdManager.transferToHttpUrl(DEFAULT_H5_ICON);
                }
                if (TextUtils.isEmpty(portalInfo.subtitle)) {
                    portalInfo.subtitle = StringResolver.getString(R.string.multitask_portal_webview);
                }
                if (TextUtils.isEmpty(portalInfo.badge)) {
                    portalInfo.badge = request.currentUrl;
                }
            } else if (request.fromType == 2) {
                if (TextUtils.isEmpty(portalInfo.targetUrl)) {
                    portalInfo.targetUrl = MediaIdManager.transferToHttpUrl(DEFAULT_MINI_ICON);
                }
                if (TextUtils.isEmpty(portalInfo.subtitle)) {
                    portalInfo.subtitle = StringResolver.getString(R.string.dt_miniapp_name);
                }
                if (TextUtils.isEmpty(portalInfo.badge)) {
                    portalInfo.badge = request.currentUrl;
                }
            }
        } catch (MediaIdEncodingException e) {
            MiniLogger.traceApi(TAG, "completeDefaultParam fail ", e.getMessage());
        }
    }
}
