/*
 * Answers the mini app's getUserInfo call with the current user's nickname and avatar URL. Before
 * any data is sent, it asks OAuthAccessor whether the app is authorized. The auth callback sends
 * either the user info or an error and records the outcome in PageAnomalyDetector: 1 after a
 * successful answer, 0 after any error. transferToHttpUrl turns the avatar media id into an HTTP
 * URL and returns null instead of throwing.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.OpenAppAuthModel;
import com.alibaba.lightapp.runtime.monitor.PageAnomalyDetector;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.permission.OAuthAccessor;
import com.selrovel.protocol.media.MediaIdManager;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;
import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.h5container.api.H5SimplePlugin;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

import taurus.UserProfileEngine;
import taurus.Tracker2;
import taurus.StringUtils2;

/**
 * jsapi`getUserInfo`
 */
public class MiniappGetUserInfoPlugin extends H5SimplePlugin {

    private static final String ACTION = "getUserInfo";

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.a(ACTION);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        String action = event.getAction();

        // Other actions go to the base class.
        if (ACTION.equals(action)) {
            final H5BridgeContext requestContext = context;
            H5Page h5Page = event.getH5page();

            // A null page ends the call as handled without sending any result.
            if (h5Page == null) {
                return true;
            }

            Activity activity = event.getActivity();

            // The appId comes from the page's parameters and is passed to the authorization
            // request below.
            final String appId = H5Utils.getString(h5Page.getParams(), "appId");

            // The callback is wrapped by Tracker2.wrap together with the activity, and the wrapped
            // instance is the one handed to OAuthAccessor.
            OAuthAccessor.AuthInfoCallback callback = Tracker2.wrap(new OAuthAccessor.AuthInfoCallback() {
                @Override
                public void onAuthInfoReceived(OpenAppAuthModel authModel) {
                    if(authModel != null) {
                        // Auto-authorized apps, and others that already hold authorization, get
                        // the user info; everything else, including a null model, gets error
                        // 10006.
                        if(authModel.autoAuth) {
                            callbackUserInfo();
                        } else {
                            if(authModel.hasAuthed) {
                                callbackUserInfo();                            }else{
                                callbackError(10006, "not authorized yet");
                            }
                        }
                    }
                    else{
                        callbackError(10006, "not authorized yet");
                    }
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    // Authorization failures are reported as 10003, with the original code and
                    // message joined as "code, msg".
                    callbackError(10003, StringUtils2.concat(errorCode, ", ", errorMsg));
                }

                private void callbackUserInfo() {
                    JSONObject paramObj = getUserInfo();
                    requestContext.sendBridgeResult(paramObj);

                    // The status is recorded only after the result has been sent.
                    PageAnomalyDetector.getInstance().setAuthStatus(1);
                }

                private void callbackError(int error, String errorMessage) {
                    // Errors use sendError with a numeric code, unlike the success path, which
                    // sends a JSON object.
                    requestContext.sendError(error, errorMessage);

                    PageAnomalyDetector.getInstance().setAuthStatus(0);
                }
            }, OAuthAccessor.AuthInfoCallback.class,activity);
            // The call returns true at once; the result arrives later through the callback.
            OAuthAccessor.getInstance().requestAuthByPersonalMiniApp(appId, callback);

            return true;
        }

        return super.handleEvent(event, context);
    }

    /**
     * Builds {nickName, avatarUrl}. nickName is present only when a profile object exists and is
     * empty when the nick is empty. avatarUrl is set to an empty string when the conversion yields
     * null. An exception is logged, and the fields filled so far are still returned.
     */
    private JSONObject getUserInfo() {
        JSONObject result = new JSONObject();
        try {
            UserProfileExtensionObject userProfileObject = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
            if (userProfileObject != null) {
                String nickName = TextUtils.isEmpty(userProfileObject.nick) ? "" : userProfileObject.nick;
                result.put("nickName", nickName);
            }
            String avatar = transferToHttpUrl(UserProfileEngine.getInstance().getAvatarMediaId());
            avatar = avatar == null ? "" : avatar;
            result.put("avatarUrl", avatar);
        } catch (Exception e) {
            // 可能获取失败
            e.printStackTrace();
            RuntimeTrace.trace("JsApi", "", "miniapp getUserInfo", "code= ", e.getMessage());
        }
        return result;
    }

    /**
     * 转换失败时返回 null，不会抛出异常
     */
    public static String transferToHttpUrl(String mediaId) {
        String url = null;
        try {
            // Any Throwable from the conversion is traced and swallowed, so callers must handle a
            // null return.
            url = MediaIdManager.transferToHttpUrl(mediaId);
        } catch (Throwable throwable) {
            RuntimeTrace.trace("JsApi", "", "getUserInfo transferToHttpUrl", "transferToHttpUrl failed ", throwable.getMessage());
        }
        return url;
    }

}
