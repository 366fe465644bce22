/*
 * Opens a fixed auth-manager mini app as a floating panel and returns its result to the caller
 * asynchronously. openAuthMiniApp builds ddAppParams and a page URI carrying the clientId and
 * scopes, then launches through TheOneNavigationExtension.navigateToMiniProgram. On success it
 * parks the caller's BridgeCallback in a static map keyed by clientId. When the opened app
 * navigates back, TheOneNavigationExtension calls handleNavBack, which takes the callback out by
 * the clientId in referrerInfo.extraData and answers it with the returned extraData. A 60-second
 * timer drops entries that never get an answer.
 */
package com.alibaba.lightapp.runtime.ariver.extensions;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.common.bridge.dispatch.BridgeDispatcher;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.ActionMeta;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.multiinstance.InstanceType;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import taurus.MainThreadHandler3;

public class TheOneOpenAuthMiniAppExtension implements BridgeExtension {
    /**
     * Shared by bridge threads, the navigate-back path and the main-thread timer, hence
     * concurrent. It holds one callback per clientId, so a second request with the same clientId
     * replaces the first.
     */
    private static Map<String, BridgeCallback> sCacheCallbackMap = new ConcurrentHashMap<>();
    /**
     * Returns true only when a waiting callback was found and answered; remove() makes that happen
     * at most once. Empty referrerInfo, missing extraData, unparsable JSON or an empty clientId
     * all return false, and the caller then records referrerInfo as usual.
     */
    public static boolean handleNavBack(String referrerInfo, String backInfo) {
        if (TextUtils.isEmpty(referrerInfo)) {
            return false;
        }
        try {
            JSONObject referrer = JSON.parseObject(referrerInfo).getJSONObject("extraData");
            String clientId = referrer.getString("clientId");
            if (!TextUtils.isEmpty(clientId)) {
                BridgeCallback bridgeCallback = sCacheCallbackMap.remove(clientId);
                if (bridgeCallback != null) {
                    // backInfo is the referrerInfo from the back call's param. When it parses to
                    // null, the callback gets an empty object.
                    JSONObject backInfoObj = JSON.parseObject(backInfo);
                    if (backInfoObj != null ) {
                        bridgeCallback.sendJSONResponse(backInfoObj.getJSONObject("extraData"));
                    } else {
                        bridgeCallback.sendJSONResponse(new JSONObject());
                    }
                    RVLogger.d("TheOneOpenAuthMiniAppExtension handleNavBack success:" + referrerInfo + backInfo);
                    return true;
                }
            }
        } catch (Exception e) {
            RVLogger.d("TheOneOpenAuthMiniAppExtension handleNavBack error:" + e.getMessage() + referrerInfo + backInfo);
        }
        RVLogger.d("TheOneOpenAuthMiniAppExtension handleNavBack fail:" + referrerInfo + backInfo);
        return false;
    }

    /**
     * The appId passed to navigateToMiniProgram for every auth request.
     */
    public final String APPID_AUTH_MANAGER = "5000000000174977";

    @ActionFilter
    @ThreadType(ExecutorType.URGENT)
    public void openAuthMiniApp(@BindingParam("panelHeight")String panelHeight,
                                final @BindingParam("path")String path,
                                final @BindingParam("extraData")JSONObject extraData,
                                @BindingNode(App.class) App app,
                                @BindingCallback final BridgeCallback bridgeCallback) {
        // extraData is required because it carries clientId, the key that links the request to its
        // later reply.
        if (app == null || bridgeCallback == null || extraData == null) {
            bridgeCallback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        final String clientId = extraData.getString("clientId");
        if (TextUtils.isEmpty(clientId)) {
            bridgeCallback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        try {
            // These keys go into the open URL's query, since navigateToMiniProgram copies every
            // non-null ddAppParams value. page carries the path with clientId, rpcScope,
            // fieldScope, type and ext added.
            JSONObject ddAppParams = new JSONObject();
            ddAppParams.put("mainTask", true);
            ddAppParams.put("panelHeight", panelHeight);
            ddAppParams.put("ddMode", "float");
            Uri uri = Uri.parse(path);
            Uri newUri = uri.buildUpon()
                    .appendQueryParameter("clientId", clientId)
                    .appendQueryParameter("rpcScope", extraData.getString("rpcScope"))
                    .appendQueryParameter("fieldScope", extraData.getString("fieldScope"))
                    .appendQueryParameter("type", extraData.getString("type"))
                    .appendQueryParameter("ext", extraData.getString("ext"))
                    .build();
            ddAppParams.put("page", newUri);
            // The registered TheOneNavigationExtension instance is fetched through
            // BridgeDispatcher for the app's parent node. A failed lookup or cast lands in the
            // catch and gives UNKNOWN_ERROR.
            final ActionMeta actionMeta = BridgeDispatcher.getInstance().getExtensionManager()
                    .findActionMeta(InstanceType.DINGTALK, app.getParentNode(), "navigateToMiniProgram");
            TheOneNavigationExtension navigationExtension = (TheOneNavigationExtension) BridgeDispatcher.getInstance().getExtensionManager().getBridgeExtensionByActionMeta(app.getParentNode(), actionMeta);
            RVLogger.d("TheOneOpenAuthMiniAppExtension openAuthMiniApp ddAppParams:" + ddAppParams.toJSONString() + " path:" + path + " extraData:" + extraData);
            // extraData is passed along so it becomes referrerInfo.extraData of the opened app.
            // That is how clientId makes the round trip back to handleNavBack.
            BridgeResponse response = navigationExtension.navigateToMiniProgram(APPID_AUTH_MANAGER, path, ddAppParams, extraData, app);
            RVLogger.d("TheOneOpenAuthMiniAppExtension openAuthMiniApp success:" + (response == BridgeResponse.SUCCESS) + " clientId:" + clientId);
            // Compared by identity with the SUCCESS singleton; any error response is reported as
            // UNKNOWN_ERROR.
            if (response == BridgeResponse.SUCCESS) {
                // Stored only after the launch succeeds, so a failed launch leaves nothing
                // waiting.
                sCacheCallbackMap.put(clientId, bridgeCallback);
                MainThreadHandler3.getHandler().postDelayed(new Runnable() {
                    // The hashCode is captured so the timer removes only the callback it was
                    // created for. If a newer request with the same clientId replaced it, the
                    // hashes normally differ and the newer one is kept. A callback that times out
                    // is removed without being answered.
                    int callbackHashCode = bridgeCallback.hashCode();
                    @Override
                    public void run() {
                        BridgeCallback bridgeCallback = sCacheCallbackMap.get(clientId);
                        if (bridgeCallback != null && bridgeCallback.hashCode() == callbackHashCode) {
                            // 超时
                            sCacheCallbackMap.remove(clientId);
                            RVLogger.w("TheOneOpenAuthMiniAppExtension openAuthMiniApp remove callback cause timeout:" + clientId);
                        }
                    }
                }, 60 * 1000);
            } else {
                bridgeCallback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
            }
        } catch (Exception e) {
            RVLogger.d("TheOneOpenAuthMiniAppExtension openAuthMiniApp error:" + e.getMessage());
            bridgeCallback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
        }
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Permission permit() {
        return null;
    }
}
