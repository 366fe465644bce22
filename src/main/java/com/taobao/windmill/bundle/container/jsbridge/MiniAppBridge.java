/*
 * Provides mini-app-only bridge calls that record share content for the router's current page and
 * dismiss the launch loading view. Each call checks that the caller's context is a WMLAppHost
 * and otherwise fails with an invalid-operation error. Share info is keyed by whichever page the
 * router reports at the moment of the call.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import com.taobao.windmill.bundle.container.common.ShareInfoModel;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.module.base.JSBridgeMethod;

import java.util.Map;

import taurus.JSInvokeContext;
import taurus.WMLAppHost;

public class MiniAppBridge extends ContainerBaseBridge {
    /**
     * 设置分享内容
     * @param shareParams 分享参数
     * @param callback 结果callback
     */
    @JSBridgeMethod(uiThread = true)
    public void setAppShareInfo(Map<String, Object> shareParams, JSInvokeContext callback) {
        if (callback.getContext() instanceof WMLAppHost) {
            // Any non-empty map passes, and title, description and imageUrl are each optional. For
            // example, {title:"A"} yields a model with description and imageUrl left null.
            if (shareParams == null || shareParams.isEmpty()) {
                callError(callback, WMLError.ErrorType.PARAM_ERROR.errorCode, WMLError.ErrorType.PARAM_ERROR.errorMsg);
                return;
            }
            WMLAppHost miniAppContext = (WMLAppHost)callback.getContext();
            String title = null;
            String description = null;
            String imageUrl = null;
            if (shareParams.get("title") != null) {
                title = (String)shareParams.get("title");
            }

            if (shareParams.get("description") != null) {
                description = (String)shareParams.get("description");
            }

            if (shareParams.get("imageUrl") != null) {
                imageUrl = (String)shareParams.get("imageUrl");
            }

            // Absent fields stay null in the model rather than being filled with defaults.
            ShareInfoModel shareInfo = new ShareInfoModel();
            shareInfo.title = title;
            shareInfo.description = description;
            shareInfo.imageUrl = imageUrl;
            // Without a router there is no current page to attach the share info to, so the call
            // fails.
            if (miniAppContext.getRouter() != null) {
                miniAppContext.addShareInfo(miniAppContext.getRouter().getCurrentUrl(), shareInfo);
                callback.success((Object) null);
            } else {
                callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
            }
        } else {
            callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }

    }

    /**
     * 关闭加载中框
     *
     * @param data     参数列表
     * @param callback 结果callback
     */
    @JSBridgeMethod(uiThread = true)
    public void hideLauncherLoading(Map<String, Object> data, JSInvokeContext callback) {
        if (callback.getContext() instanceof WMLAppHost) {
            WMLAppHost miniAppContext = (WMLAppHost) callback.getContext();
            // A missing loading view is not an error, so calling this when none exists still
            // reports success.
            if (miniAppContext.getAppLoadingView() != null) {
                miniAppContext.getAppLoadingView().hide();
            }

            callback.success((Object) null);
        } else {
            callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }
}
