/*
 * Answers the getAuthCode bridge call with an authorization code for the mini app whose appId is
 * in the page parameters. OAuthAccessor first reports that app's auth state: an auto-authorized or
 * already-authorized app gets its code back at once, otherwise MiniAppPersonalAuthDialog asks the
 * user and, on OK, OpenAppAuthIService grants the code. Every outcome ends in callbackAuthCode or
 * callbackError, which reply through the bridge context and record the result in
 * PageAnomalyDetector as auth status 1 or 0.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.rpc.OpenAppAuthIService;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.OpenAppAuthModel;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.OpenAppInfoModel;
import com.alibaba.lightapp.runtime.monitor.PageAnomalyDetector;
import com.alibaba.lightapp.runtime.permission.OAuthAccessor;
import com.alibaba.lightapp.runtime.view.MiniAppPersonalAuthDialog;
import com.selrovel.idl.client.ServiceFactory;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;
import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.h5container.api.H5SimplePlugin;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

import taurus.LoadCallback;
import taurus.StringUtils2;

/**
 * 授权plugin
 */
public class MiniappAuthPlugin extends H5SimplePlugin {
    /**
     * The single bridge action this plugin registers in onPrepare and serves in handleEvent.
     */
    private static final String ACTION = "getAuthCode";

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(ACTION);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        String action = event.getAction();
        if (ACTION.equals(action)) {
            // The appId comes from the page's own parameters, so a request without a page gets no
            // auth lookup.
            H5Page h5Page = event.getH5page();
            if (h5Page != null) {
                final Activity activity = event.getActivity();
                // The appId is read from the page parameters, not from the event's parameters.
                final String appId = H5Utils.getString(h5Page.getParams(), "appId");
                OAuthAccessor.getInstance().requestAuthByPersonalMiniApp(appId, new OAuthAccessor.AuthInfoCallback() {
                    @Override
                    public void onAuthInfoReceived(OpenAppAuthModel authModel) {
                        if (authModel != null) {
                            // Both auto-authorization and an earlier grant return the code already
                            // held in authModel without showing any dialog.
                            if (authModel.autoAuth) {//免授权
                                callbackAuthCode(authModel.authCode);
                            } else if (authModel.hasAuthed) {//已经授权
                                callbackAuthCode(authModel.authCode);
                            }else {//需要用户手动确认
                                // The activity captured before the asynchronous call is used to
                                // host the confirmation dialog.
                                showConfirmDialog(activity, authModel.openAppInfo, appId);
                            }
                        }else{
                            // Error 10004 covers both a missing auth model and a user refusal;
                            // 10003 covers service failures.
                            callbackError(10004,"auth info is null");
                        }
                    }

                    @Override
                    public void onException(String errorCode, String errorMsg) {
                        // The service's own code and message are joined as "code, message" inside
                        // the single 10003 error.
                        callbackError(10003, StringUtils2.concat(errorCode, ", ", errorMsg));
                    }

                    private void showConfirmDialog(final Activity activity, OpenAppInfoModel appInfoModel, final String miniAppId) {
                        final MiniAppPersonalAuthDialog authDialog = new MiniAppPersonalAuthDialog(activity)
                                .setOpenAppInfoModel(appInfoModel);
                        authDialog.setOnAuthListener(new MiniAppPersonalAuthDialog.OnAuthListener() {
                            @Override
                            public void onOKClick() {
                                // Confirming does not return a code directly; a second service
                                // call grants authorization and supplies the code through its
                                // callback.
                                ServiceFactory.get(OpenAppAuthIService.class).userAuthOpenApp4MiniApp(miniAppId, new LoadCallback<String>() {

                                    @Override
                                    public void onLoadSuccess(String authCode) {
                                        callbackAuthCode(authCode);
                                    }

                                    @Override
                                    public void onException(String errorCode, String errorMsg, Throwable error) {
                                        callbackError(10003, StringUtils2.concat(errorCode, ", ", errorMsg));
                                    }
                                });
                            }

                            @Override
                            public void onCancelClick() {
                                // Cancelling ends the request with an error, so the page always
                                // gets an answer from the dialog path.
                                callbackError(10004, "authorization refused");
                            }
                        });
                        authDialog.show();
                    }

                    private void callbackAuthCode(String authCode) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("authCode", authCode);
                        // The page receives only authCode; the auth status is recorded after the
                        // reply has been sent.
                        context.sendBridgeResult(jsonObject);
                        PageAnomalyDetector.getInstance().setAuthStatus(1);
                    }

                    private void callbackError(int errorCode, String errorMsg) {
                        // Every failure path, including a refusal, records auth status 0.
                        context.sendError(errorCode, errorMsg);
                        PageAnomalyDetector.getInstance().setAuthStatus(0);
                    }
                });
            }
            // The action counts as handled as soon as the lookup is started; the reply comes later
            // through the callbacks.
            return true;
        }
        return super.handleEvent(event, context);
    }
}
