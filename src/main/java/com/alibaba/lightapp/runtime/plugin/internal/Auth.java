/*
 * Connects JavaScript plugin actions to the host app's account, login and identity-verification
 * interfaces, turning each ActionRequest's args into calls on AccountInterface, ContactInterface,
 * IMInterface or the navigator. Synchronous actions return a finished ActionResponse. Asynchronous
 * ones first check callbackId and that the context is an Activity, then build a DataCallback that
 * turns the verification result into {status, tmpCode} or an error, and return furtherResponse();
 * the real answer comes later through callback(response, callbackId). Most identify calls are
 * posted through MainThreadHandler3 and check the context again before running. The only shared
 * state is a local broadcast receiver, registered in onCreate and removed in onDestroy, which
 * reports contact-verification errors to the callbackId saved by the last identifyByContactsVerify
 * call.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.Dt3rdPartyAuthObject;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.wukong.auth.AuthService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.IdentifyResult;
import taurus.AppContextHolder;
import taurus.DataCallback;
import taurus.Tracker2;
import taurus.LongParser;
import taurus.Logger3;
import taurus.StringResolver;
import taurus.MainThreadHandler3;

public class Auth extends Plugin {
    /**
     * Created in onCreate and removed in onDestroy by passing the same instance. It must stay the
     * same object between those two calls, or unregisterReceiver cannot match the registration.
     */
    private BroadcastReceiver mReceiver;
    /**
     * Holds the callback id of the most recent identifyByContactsVerify request. A later call
     * overwrites it, so a verify-error broadcast always goes to the latest caller. It stays null
     * until that method has run once.
     */
    private String mContactVerifyCallbackId;
    /**
     * The value of accountModel.accountType that makes reLogin read countryCode and phone from the
     * nested account object. Any other type leaves both values null.
     */
    private static final String ACCOUNT_TYPE_PHONE = "phone";
    /**
     * Fixed action passed to identifyByOIDC, identifyByDt and identifyByOauthCodeV2, none of which
     * read an action from the caller's args.
     */
    private static final String ACTION_CODE_LOGIN = "login";

    @Override
    public void onCreate() {
        super.onCreate();
        // The receiver handles only the contact-verify error action. It takes the broadcast's
        // intent_key_error_code extra and sends an ERROR response with the message "verify need
        // next factor" to mContactVerifyCallbackId. Any other action falls into the empty default
        // branch and is ignored.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                final String action = intent.getAction();
                switch (action) {
                    case "action.identity.by.contact.verify.error":
                        // getStringExtra returns null when the extra is absent, so the error code
                        // passed to buildErrorResult can be null.
                        String errorCode = intent.getStringExtra("intent_key_error_code");
                        callback(new ActionResponse(ActionResponse.Status.ERROR,
                                buildErrorResult(errorCode, "verify need next factor")), mContactVerifyCallbackId);
                        break;
                    default:
                }
            }

        };
        // The filter lists one action, and it is registered with LocalBroadcastManager, so only
        // broadcasts sent through that in-process manager reach this receiver.
        IntentFilter intentFilter = new IntentFilter("action.identity.by.contact.verify.error");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this call no broadcast reaches the plugin. It depends on onCreate having set
        // mReceiver first.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
    }

    /**
     * Works only for a logged-out user: a logged-in session gets ERROR code 2 "user has login".
     * Otherwise the stored security tmp code is read. A null or empty value gives ERROR 2 "no
     * tmpCode", and a present value gives OK with {"tmpCode": value}.
     */
    @PluginAction(async = false)
    public ActionResponse getCurrentTmpCode(ActionRequest request) {
        boolean hasLogin = AuthService.getInstance().isLogin();
        if (hasLogin) {
            return new ActionResponse(ActionResponse.Status.ERROR
                    , buildErrorResult(2, "user has login"));
        }
        String tmpCode = AccountInterface.getInterfaceImpl().getSecurityTmpCode();
        if (TextUtils.isEmpty(tmpCode)) {
            return new ActionResponse(ActionResponse.Status.ERROR
                    , buildErrorResult(2, "no tmpCode"));
        }
        JSONObject result = new JSONObject();
        try {
            result.put("tmpCode", tmpCode);
            return new ActionResponse(ActionResponse.Status.OK, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when put throws. It reuses the "no tmpCode" message, so the caller cannot
        // tell a JSON failure from a missing code.
        return new ActionResponse(ActionResponse.Status.ERROR
                , buildErrorResult(2, "no tmpCode"));
    }

    /**
     * 返回至登录页面(客户端内部)
     */
    @PluginAction(async = false)
    public ActionResponse backToLoginPage(ActionRequest request) {
        // Uses the same login guard as getCurrentTmpCode, so navigation back to sign-up or
        // register is offered only to logged-out users.
        boolean hasLogin = AuthService.getInstance().isLogin();
        if (hasLogin) {
            return new ActionResponse(ActionResponse.Status.ERROR
                    , buildErrorResult(2, "user has login"));
        }
        // With a non-Activity context nothing is navigated, yet OK with an empty object is still
        // returned.
        if (getContext() instanceof Activity) {
            AccountInterface.getInterfaceImpl().navToBackSignUpOrRegister((Activity) getContext());
        }
        return new ActionResponse(ActionResponse.Status.OK, new JSONObject());
    }

    /**
     * Maps the page's login outcome onto a Dt3rdPartyAuthObject error code. isCancel true gives
     * -2. Otherwise code is stored as the auth code, and errorCode 0 gives 0 while any other value
     * gives -4 with errorMsg. An exception while reading args gives -1. Example:
     * {"code":"abc","errorCode":7,"errorMsg":"denied"} yields auth code "abc", error -4 and
     * message "denied"; the reason is traced and OK is still returned.
     */
    @PluginAction(async = false)
    public ActionResponse postLoginTempCode(final ActionRequest request) {
        final Dt3rdPartyAuthObject dt3rdPartyAuthObject = new Dt3rdPartyAuthObject();
        // Turns false only in the catch block and alone decides between OK and ERROR, so a cancel
        // or a -4 result still answers OK.
        boolean isTokenAccept = true;

        try {

            if (request.args.optBoolean("isCancel")) {
                dt3rdPartyAuthObject.setErrorCode(-2);
            } else {
                dt3rdPartyAuthObject.setAuthCode(request.args.optString("code"));

                // optInt yields 0 for a missing or non-numeric key, so a request without errorCode
                // counts as success.
                int errorCode = request.args.optInt("errorCode");

                if (errorCode == 0) {
                    dt3rdPartyAuthObject.setErrorCode(0);
                } else {
                    dt3rdPartyAuthObject.setErrorCode(-4);
                    String errorMsg = request.args.optString("errorMsg");
                    dt3rdPartyAuthObject.setErrorMsg(errorMsg);
                    RuntimeTrace.trace("JsApi", request.url, "postLoginTempCode", "reason= ", errorMsg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            RuntimeTrace.trace("JsApi", request.url, "postLoginTempCode", "reason= ", e.getMessage());
            dt3rdPartyAuthObject.setErrorCode(-1);
            dt3rdPartyAuthObject.setErrorMsg(e.getMessage());
            isTokenAccept = false;
        }

        // The IMInterface notification and the Activity finish are deferred through postDelayed
        // with a delay argument of 10, after this method has built its response. They run for
        // every outcome, including cancel and the -1 exception case.
        MainThreadHandler3.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                IMInterface.getInterfaceImpl().notifyDt3rdPartyAuthResult(getContext(), dt3rdPartyAuthObject);
                // The hosting Activity is finished only after the auth result has been handed to
                // IMInterface. With a non-Activity context only the notification happens.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        }, 10);

        if (isTokenAccept) {
            return new ActionResponse(ActionResponse.Status.OK);
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(2, "invalid args"));
        }
    }

    /**
     * 跳转至验证页面, 进行手机号验证, 并提供临时码.
     * params, callbackId 由plugin调用方传入, 该callbackId用于接收错误回调时使用.
     */
    @PluginAction(async = true)
    public ActionResponse identifyByContactsVerify(ActionRequest request) {
        // Guards both the request and its args, because the getString calls below read
        // request.args directly.
        if (request == null || request.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(2, "req or args is null"));
        }
        // Saved before any parsing, so even a request that later fails with a JSON error replaces
        // the id the broadcast receiver reports to.
        mContactVerifyCallbackId = request.callbackId;
        try {
            // getString throws JSONException for a missing key, so mobile, tmpCode and action are
            // all required. The catch turns that into ERROR code 2 carrying the exception message.
            String mobile = request.args.getString("mobile");
            String tmpCode = request.args.getString("tmpCode");
            String action = request.args.getString("action");

            String cCode = "";
            //格式为“区号-手机号”
            String phoneNumber = "";
            if (mobile != null) {
                // Splits "area code-number" on '-'. For example, "86-12345" gives cCode "86" and
                // phoneNumber "12345". A value with no '-' leaves both empty, and parts after the
                // second, as in "86-123-45", are dropped.
                String[] subStr = mobile.split("-");
                if (subStr.length >= 2) {
                    cCode = subStr[0];
                    phoneNumber = subStr[1];
                }
            }
            //区号统一加上“+”前缀
            if (!cCode.startsWith("+")) {
                // The check runs on the untrimmed code: "86" becomes "+86", "+86" stays as is, and
                // an empty code becomes "+". Trimming happens only when the plus is added, so "
                // +86" becomes "++86".
                cCode = "+" + cCode.trim();
            }

            final String jsonTarget = "TARGET";
            // The caller's action travels to the verify page in this bundle under the key
            // "TARGET".
            Bundle callerExtraData = new Bundle();
            callerExtraData.putString(jsonTarget, action);
            if (!(getContext() instanceof Activity)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "inner error"));
            }
            ContactInterface.getInterfaceImpl().navToVerifyContactPage((Activity) getContext(),
                    cCode, phoneNumber, tmpCode, callerExtraData);

        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(2, "Json Error: " + e.getMessage()));
        }
        // Failures on the verify page come back through the local broadcast handled in onCreate,
        // using mContactVerifyCallbackId. This method itself only returns furtherResponse().
        return ActionResponse.furtherResponse();
    }

    /**
     * 跳转至登录页面
     * params, 账号.
     */
    @PluginAction(async = true)
    public ActionResponse reLogin(ActionRequest request) {
        // Both values stay null unless accountModel exists, its accountType is "phone", and it
        // holds a nested account object.
        String countryCode = null;
        String phone = null;
        JSONObject account = request.args.optJSONObject("accountModel");
        if (account != null) {
            try {
                // getString throws when a key is missing, and the catch only prints the trace.
                // Whatever was read before the failure is kept, so a present countryCode with a
                // missing phone leaves phone null.
                String accountType = account.getString("accountType");
                if (ACCOUNT_TYPE_PHONE.equals(accountType)) {
                    account = account.getJSONObject("account");
                    if (account != null) {
                        countryCode = account.getString("countryCode");
                        phone = account.getString("phone");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (getContext() instanceof Activity) {
            // These three shared values are written even when null, and always before navToLogin
            // is called. The areaCode and phone entries from an earlier call are replaced each
            // time.
            ContactInterface.getInterfaceImpl().putShareData("areaCode", countryCode);
            ContactInterface.getInterfaceImpl().putShareData("phone", phone);
            ContactInterface.getInterfaceImpl().putShareData("is_from_jsapi_to_login", true);
            AppContextHolder.getInstance().getNavigator().navToLogin((Activity) getContext());
            // This action answers with plain strings rather than JSON objects. A non-Activity
            // context gives ERROR and writes no shared data.
            return new ActionResponse(ActionResponse.Status.OK, "Jump to login page successful");
        }
        return new ActionResponse(ActionResponse.Status.ERROR, "Jump to login page fail");
    }

    /**
     * Requires a non-empty callbackId, because the token arrives later through callback. It also
     * needs an Activity, which is handed to both Tracker2.wrap and ContactInterface.
     */
    @PluginAction
    public ActionResponse getActionTokenByPwd(ActionRequest request) {
        if (request == null || TextUtils.isEmpty(request.callbackId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "invalid param"));
        }

        if (!(getContext() instanceof Activity)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "inner error"));
        }
        // title and content default to "" when args is null or the keys are missing.
        String title = request.args != null ? request.args.optString("title") : "";
        String content = request.args != null ? request.args.optString("content") : "";
        final String callbackId = request.callbackId;
        // The inner DataCallback answers {"token": value} on data, passes the error code and
        // reason through unchanged on exception, and ignores progress. It is wrapped by
        // Tracker2.wrap along with DataCallback.class and the Activity, and only the wrapped
        // object reaches ContactInterface.
        DataCallback apiEventListener = Tracker2.wrap(new DataCallback<String>() {
            @Override
            public void onDataReceived(String aVoid) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("token", aVoid);
                    callback(new ActionResponse(ActionResponse.Status.OK, result), callbackId);
                } catch (Exception e) {
                    // A JSON build failure is reported with an empty string as the error code,
                    // unlike the numeric 3 used by most other actions.
                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult("", "build json result exception")), callbackId);
                }

            }

            @Override
            public void onException(String errorCode, String reason) {
                callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(errorCode, reason)), callbackId);
            }

            @Override
            public void onProgress(Object o, int i) {

            }
        }, DataCallback.class, (Activity) getContext());

        ContactInterface.getInterfaceImpl().getActionTokenByPwd((Activity) getContext(), title, content, apiEventListener);
        // The token or error is delivered later through callbackId.
        return ActionResponse.furtherResponse();
    }

    /**
     * Rejects a request without callbackId like the asynchronous actions do, but answers
     * synchronously. It calls ContactInterface.oidcPwdSetted() and returns OK with an empty
     * string.
     */
    @PluginAction(async = false)
    public ActionResponse oidcPwdSetted(ActionRequest request) {
        if (request == null || TextUtils.isEmpty(request.callbackId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "invalid param"));
        }

        ContactInterface.getInterfaceImpl().oidcPwdSetted();
        return new ActionResponse(ActionResponse.Status.OK, "");
    }

    /**
     * Checks callbackId and context up front. The request's args are then read without a null
     * check.
     */
    @PluginAction
    public ActionResponse identifyByTmpCodeV2(ActionRequest request) {
        if (request == null || TextUtils.isEmpty(request.callbackId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "invalid param"));
        }

        if (!(getContext() instanceof Activity)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "inner error"));
        }

        final String callbackId = request.callbackId;
        // Missing keys give reasonCode 0 and empty strings for mobile and tmpCode, which are
        // passed on as they are.
        final int reasonCode = request.args.optInt("reasonCode");
        final String mobile = request.args.optString("mobile");
        final String tmpCode = request.args.optString("tmpCode");
        JSONObject extParamObject = request.args.optJSONObject("extParams");

        // Copies every key of extParams as a string value: {"a":1,"b":"x"} becomes
        // {"a":"1","b":"x"}. Without extParams the map is empty rather than null. If iteration
        // throws, the keys copied so far are kept.
        final Map extParams = new HashMap();
        if (extParamObject != null) {
            try {
                Iterator it = extParamObject.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    String value = extParamObject.optString(key);
                    extParams.put(key, value);
                }
            } catch (Exception e) {
            }
        }

        // A null model gives ERROR with an empty code and the localized h5_server_error text from
        // StringResolver. A model gives OK with {status, tmpCode}. A JSON failure gives ERROR 3,
        // and exceptions pass their code and message through.
        final DataCallback listener = new DataCallback<IdentifyResult>() {
            @Override
            public void onDataReceived(IdentifyResult model) {
                if (model == null) {
                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult("", StringResolver.getString(R.string.h5_server_error))), callbackId);
                    return;
                }
                try {
                    JSONObject result = new JSONObject();
                    result.put("status", model.getStatus());
                    result.put("tmpCode", model.getTmpCode());
                    callback(new ActionResponse(ActionResponse.Status.OK, result), callbackId);
                } catch (Exception e) {
                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "build json result exception")), callbackId);
                }

            }

            @Override
            public void onException(String stringError, String errorMsg) {
                callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(stringError, errorMsg)), callbackId);
            }

            @Override
            public void onProgress(Object o, int i) {

            }
        };

        // The call is posted, not made directly, so it may run after this method has returned. The
        // context is checked again inside; if it is no longer an Activity, nothing is called and
        // callbackId never receives an answer.
        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (getContext() instanceof Activity) {
                    ContactInterface.getInterfaceImpl().identifyByTmpCodeV2((Activity) getContext(),
                            tmpCode, mobile, reasonCode, extParams, (ApiEventListener) listener);
                }
            }
        });

        return ActionResponse.furtherResponse();
    }

    /**
     * Same validation and callback flow as identifyByTmpCodeV2, but it passes bizScene, code,
     * action, tmpCode, mobile and historyId to ContactInterface.identifyByQrCode.
     */
    @PluginAction
    public ActionResponse identifyByQrCode(ActionRequest request) {
        if (request == null || TextUtils.isEmpty(request.callbackId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "invalid param"));
        }

        if (!(getContext() instanceof Activity)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "inner error"));
        }
        final String callbackId = request.callbackId;
        final String action = request.args.optString("action");
        final String bizScene = request.args.optString("bizScene");
        final String code = request.args.optString("code");
        final String mobile = request.args.optString("mobile");
        // An empty or missing tmpCode falls back to the stored security tmp code. A request
        // without tmpCode uses getSecurityTmpCode(), while "t1" is used as given.
        final String tmpCode = TextUtils.isEmpty(request.args.optString("tmpCode")) ?
                AccountInterface.getInterfaceImpl().getSecurityTmpCode() : request.args.optString("tmpCode");
        // optLong yields 0 when historyId is missing.
        final long historyId = request.args.optLong("historyId");

        // Has the same shape as identifyByTmpCodeV2's listener, including an empty error code for
        // both a null model and a JSON failure.
        final DataCallback listener = new DataCallback<IdentifyResult>() {
            @Override
            public void onDataReceived(IdentifyResult model) {
                if (model == null) {
                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult("", StringResolver.getString(R.string.h5_server_error))), callbackId);
                    return;
                }
                try {
                    JSONObject result = new JSONObject();
                    result.put("status", model.getStatus());
                    result.put("tmpCode", model.getTmpCode());
                    callback(new ActionResponse(ActionResponse.Status.OK, result), callbackId);
                } catch (Exception e) {
                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult("", "build json result exception")), callbackId);
                }

            }

            @Override
            public void onException(String stringError, String errorMsg) {
                callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(stringError, errorMsg)), callbackId);
            }

            @Override
            public void onProgress(Object o, int i) {
            }
        };

        // Posted and re-checked for the same reason as in identifyByTmpCodeV2. A lost Activity
        // leaves the callback unanswered.
        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (getContext() instanceof Activity) {
                    ContactInterface.getInterfaceImpl().identifyByQrCode((Activity) getContext(),
                            bizScene, code, action, tmpCode, mobile, historyId, (ApiEventListener) listener);
                }
            }
        });
        return ActionResponse.furtherResponse();
    }

    /**
     * Reads mobile, tmpCode, action and historyId, and hands them with the listener to
     * ContactInterface.identifyByFace on a posted Runnable.
     */
    @PluginAction
    public ActionResponse identifyByFace(ActionRequest request) {

        if (request == null || TextUtils.isEmpty(request.callbackId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "invalid param"));
        }

        if (!(getContext() instanceof Activity)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "inner error"));
        }

        final String callbackId = request.callbackId;
        final String mobile = request.args.optString("mobile");
        final String tempCode = request.args.optString("tmpCode");
        final String action = request.args.optString("action");
        final long historyId = request.args.optLong("historyId");

        final DataCallback listener = new DataCallback<IdentifyResult>() {
            @Override
            public void onDataReceived(IdentifyResult model) {
                // Unlike the tmp-code and QR listeners, a null model here reports numeric code 3.
                // The message comes from the application context held by AppContextHolder rather
                // than from StringResolver.
                if (model == null) {
                    callback(new ActionResponse(ActionResponse.Status.ERROR,
                            buildErrorResult(3,
                                    AppContextHolder.getInstance().getContext().getString(R.string.h5_server_error)))
                            , callbackId);
                    return;
                }
                try {
                    JSONObject result = new JSONObject();
                    result.put("status", model.getStatus());
                    result.put("tmpCode", model.getTmpCode());
                    callback(new ActionResponse(ActionResponse.Status.OK, result), callbackId);
                } catch (Exception e) {
                    callback(new ActionResponse(ActionResponse.Status.ERROR,
                            buildErrorResult(3,
                                    "build json result exception"))
                            , callbackId);
                }

            }

            @Override
            public void onException(String stringError, String errorMsg) {
                callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(stringError, errorMsg)), callbackId);
            }

            @Override
            public void onProgress(Object o, int i) {
            }

        };

        // If the context is no longer an Activity when the Runnable runs, identifyByFace is
        // skipped and no callback is ever sent.
        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (getContext() instanceof Activity) {
                    ContactInterface.getInterfaceImpl().identifyByFace((Activity) getContext(), mobile, tempCode, action, historyId,
                            listener);
                }
            }
        });
        return ActionResponse.furtherResponse();
    }

    /**
     * Has the same parameters and listener behaviour as identifyByFace, but calls
     * ContactInterface.identifyByAlipay.
     */
    @PluginAction
    public ActionResponse identifyByAlipay(ActionRequest request) {
        if (request == null || TextUtils.isEmpty(request.callbackId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "invalid param"));
        }
        if (!(getContext() instanceof Activity)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "inner error"));
        }
        /** 参数赋值 **/
        final String callbackId = request.callbackId;
        // Missing keys become empty strings, and historyId becomes 0.
        final String mobile = request.args.optString("mobile");
        final String tempCode = request.args.optString("tmpCode");
        final String action = request.args.optString("action");
        final long historyId = request.args.optLong("historyId");
        /** 监听事件定义 **/
        final DataCallback listener = new DataCallback<IdentifyResult>() {
            @Override
            public void onDataReceived(IdentifyResult model) {
                if (model == null) {
                    callback(new ActionResponse(ActionResponse.Status.ERROR,
                            buildErrorResult(3, AppContextHolder.getInstance().getContext().getString(R.string.h5_server_error)))
                            , callbackId);
                    return;
                }
                try {
                    JSONObject result = new JSONObject();
                    result.put("status", model.getStatus());
                    result.put("tmpCode", model.getTmpCode());
                    callback(new ActionResponse(ActionResponse.Status.OK, result), callbackId);
                } catch (Exception e) {
                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "build json result exception")), callbackId);
                }
            }

            @Override
            public void onException(String stringError, String errorMsg) {
                callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(stringError, errorMsg)), callbackId);
            }

            @Override
            public void onProgress(Object o, int i) {
            }

        };

        /** 调用实现 **/
        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The Activity check is repeated because the posted Runnable can run after the
                // checks at the top of this method.
                if (getContext() instanceof Activity) {
                    ContactInterface.getInterfaceImpl().identifyByAlipay((Activity) getContext(), mobile, tempCode, action, historyId, listener);
                }
            }
        });
        return ActionResponse.furtherResponse();

    }

    /**
     * Collects mobile, email, loginEmail, tmpCode, action and historyId, and passes them to
     * ContactInterface.identifyByEmail inside a Bundle rather than as separate arguments.
     */
    @PluginAction
    public ActionResponse identifyByAssistantMail(ActionRequest request) {
        if (request == null || TextUtils.isEmpty(request.callbackId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "invalid param"));
        }
        if (!(getContext() instanceof Activity)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "inner error"));
        }
        /** 参数赋值 **/
        final String callbackId = request.callbackId;
        final String mobile = request.args.optString("mobile");
        final String email = request.args.optString("email");
        final String loginEmail = request.args.optString("loginEmail");
        final String tempCode = request.args.optString("tmpCode");
        final String action = request.args.optString("action");
        final long historyId = request.args.optLong("historyId");
        /** 监听事件定义 **/
        final DataCallback listener = new DataCallback<IdentifyResult>() {
            @Override
            public void onDataReceived(IdentifyResult model) {
                // A null model gives ERROR 3 with the server-error text. A model gives OK with its
                // status and tmpCode.
                if (model == null) {
                    callback(new ActionResponse(ActionResponse.Status.ERROR,
                            buildErrorResult(3, AppContextHolder.getInstance().getContext().getString(R.string.h5_server_error)))
                            , callbackId);
                    return;
                }
                try {
                    JSONObject result = new JSONObject();
                    result.put("status", model.getStatus());
                    result.put("tmpCode", model.getTmpCode());
                    callback(new ActionResponse(ActionResponse.Status.OK, result), callbackId);
                } catch (Exception e) {
                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "build json result exception")), callbackId);
                }
            }

            @Override
            public void onException(String stringError, String errorMsg) {
                callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(stringError, errorMsg)), callbackId);
            }

            @Override
            public void onProgress(Object o, int i) {
            }

        };

        /** 调用实现 **/
        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (getContext() instanceof Activity) {
                    // The Bundle is built inside the Runnable, so it is created only when the
                    // Activity check passes. Missing strings arrive as "" and historyId as 0. The
                    // intent_key_jsapi_invoke entry always carries the same fixed value for this
                    // action.
                    Bundle extra = new Bundle();
                    extra.putString("intent_key_identify_mobile", mobile);
                    extra.putString("intent_key_identify_email", email);
                    extra.putString("intent_key_identify_tmpcode", tempCode);
                    extra.putString("intent_key_identify_action", action);
                    extra.putLong("intent_key_identify_history_id", historyId);
                    extra.putString("intent_key_identify_login_email", loginEmail);
                    extra.putString("intent_key_jsapi_invoke", "intent_value_jsapi_identify_by_email");
                    ContactInterface.getInterfaceImpl().identifyByEmail((Activity) getContext(), extra, listener);
                }
            }
        });
        return ActionResponse.furtherResponse();
    }


    /**
     * Only idToken comes from the caller; the action is always ACTION_CODE_LOGIN. A missing
     * idToken is passed on as an empty string.
     */
    @PluginAction(async = true)
    public ActionResponse identifyByOIDC(ActionRequest request) {
        if (request == null || TextUtils.isEmpty(request.callbackId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "invalid param"));
        }
        if (!(getContext() instanceof Activity)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "inner error"));
        }
        /** 参数赋值 **/
        final String callbackId = request.callbackId;
        final String token = request.args.optString("idToken");
        /** 监听事件定义 **/
        final DataCallback listener = new DataCallback<IdentifyResult>() {
            @Override
            public void onDataReceived(IdentifyResult model) {
                if (model == null) {
                    callback(new ActionResponse(ActionResponse.Status.ERROR,
                            buildErrorResult(3, AppContextHolder.getInstance().getContext().getString(R.string.h5_server_error)))
                            , callbackId);
                    return;
                }
                try {
                    JSONObject result = new JSONObject();
                    result.put("status", model.getStatus());
                    result.put("tmpCode", model.getTmpCode());
                    callback(new ActionResponse(ActionResponse.Status.OK, result), callbackId);
                } catch (Exception e) {
                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "build json result exception")), callbackId);
                }
            }

            @Override
            public void onException(String stringError, String errorMsg) {
                callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(stringError, errorMsg)), callbackId);
            }

            @Override
            public void onProgress(Object o, int i) {
            }

        };

        /** 调用实现 **/
        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (getContext() instanceof Activity) {
                    // The Activity check is repeated inside the posted Runnable, and a failed
                    // check leaves callbackId unanswered.
                    ContactInterface.getInterfaceImpl().identifyByOIDC((Activity) getContext(), token, ACTION_CODE_LOGIN, listener);
                }
            }
        });
        return ActionResponse.furtherResponse();

    }

    /**
     * Passes corpId, loginId and password from args, together with the fixed ACTION_CODE_LOGIN, to
     * ContactInterface.identifyByDt.
     */
    @PluginAction(async = true)
    public ActionResponse identifyByDt(ActionRequest request) {
        if (request == null || TextUtils.isEmpty(request.callbackId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "invalid param"));
        }
        if (!(getContext() instanceof Activity)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "inner error"));
        }
        /** 参数赋值 **/
        final String callbackId = request.callbackId;
        final String corpId = request.args.optString("corpId");
        final String loginId = request.args.optString("loginId");
        final String password = request.args.optString("password");
        /** 监听事件定义 **/
        final DataCallback listener = new DataCallback<IdentifyResult>() {
            @Override
            public void onDataReceived(IdentifyResult model) {
                if (model == null) {
                    callback(new ActionResponse(ActionResponse.Status.ERROR,
                            buildErrorResult(3, AppContextHolder.getInstance().getContext().getString(R.string.h5_server_error)))
                            , callbackId);
                    return;
                }
                try {
                    JSONObject result = new JSONObject();
                    result.put("status", model.getStatus());
                    result.put("tmpCode", model.getTmpCode());
                    callback(new ActionResponse(ActionResponse.Status.OK, result), callbackId);
                } catch (Exception e) {
                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "build json result exception")), callbackId);
                }
            }

            @Override
            public void onException(String stringError, String errorMsg) {
                // Before answering, a failure is recorded through RuntimeTrace with only errorMsg,
                // not the credentials read above.
                RuntimeTrace.trace("JsApi", "identifyByDt fail", "errorMsg:" + errorMsg);
                callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(stringError, errorMsg)), callbackId);
            }

            @Override
            public void onProgress(Object o, int i) {
            }

        };

        /** 调用实现 **/
        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (getContext() instanceof Activity) {
                    // Runs later on the posted Runnable. The password string stays captured in
                    // this Runnable until it executes.
                    ContactInterface.getInterfaceImpl().identifyByDt((Activity) getContext(), corpId, loginId, password, ACTION_CODE_LOGIN, listener);
                }
            }
        });
        return ActionResponse.furtherResponse();

    }

    /**
     * Reads clientId and authCode and sends them, with the fixed ACTION_CODE_LOGIN, to
     * ContactInterface.identifyByOauthCodeV2.
     */
    @PluginAction(async = true)
    public ActionResponse identifyByOauthCodeV2(ActionRequest request) {
        if (request == null || TextUtils.isEmpty(request.callbackId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "invalid param"));
        }
        if (!(getContext() instanceof Activity)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "inner error"));
        }
        /** 参数赋值 **/
        final String callbackId = request.callbackId;
        final String id = request.args.optString("clientId");
        final String authCode = request.args.optString("authCode");
        /** 监听事件定义 **/
        final DataCallback listener = new DataCallback<IdentifyResult>() {
            @Override
            public void onDataReceived(IdentifyResult model) {
                if (model == null) {
                    callback(new ActionResponse(ActionResponse.Status.ERROR,
                            buildErrorResult(3, AppContextHolder.getInstance().getContext().getString(R.string.h5_server_error)))
                            , callbackId);
                    return;
                }
                try {
                    JSONObject result = new JSONObject();
                    result.put("status", model.getStatus());
                    result.put("tmpCode", model.getTmpCode());
                    callback(new ActionResponse(ActionResponse.Status.OK, result), callbackId);
                } catch (Exception e) {
                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "build json result exception")), callbackId);
                }
            }

            @Override
            public void onException(String stringError, String errorMsg) {
                // A failure is logged through Logger3 before the code and message are passed to
                // the caller unchanged.
                Logger3.log("JsApi", "identifyByAuthCode fail", "errorMsg:" + errorMsg);
                callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(stringError, errorMsg)), callbackId);
            }

            @Override
            public void onProgress(Object o, int i) {
            }

        };

        /** 调用实现 **/
        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (getContext() instanceof Activity) {
                    ContactInterface.getInterfaceImpl().identifyByOauthCodeV2((Activity) getContext(), id, authCode, ACTION_CODE_LOGIN, listener);
                }
            }
        });
        return ActionResponse.furtherResponse();

    }

    /**
     * Reads six parameters, but the call passes them in a different order: mobile, email, tmpCode,
     * historyId, image, action. Any change must keep that order.
     */
    @PluginAction(async = true)
    public ActionResponse identifyByCertifyV2(ActionRequest request) {
        if (request == null || TextUtils.isEmpty(request.callbackId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "invalid param"));
        }
        if (!(getContext() instanceof Activity)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "inner error"));
        }
        /** 参数赋值 **/
        final String callbackId = request.callbackId;
        final String mobile = request.args.optString("mobile");
        final String tmpCode = request.args.optString("tmpCode");
        final String email = request.args.optString("email");
        final long historyId = request.args.optLong("historyId");
        final String action = request.args.optString("action");
        final String image = request.args.optString("image");
        /** 监听事件定义 **/
        final DataCallback listener = new DataCallback<IdentifyResult>() {
            @Override
            public void onDataReceived(IdentifyResult model) {
                if (model == null) {
                    callback(new ActionResponse(ActionResponse.Status.ERROR,
                            buildErrorResult(3, AppContextHolder.getInstance().getContext().getString(R.string.h5_server_error)))
                            , callbackId);
                    return;
                }
                try {
                    JSONObject result = new JSONObject();
                    result.put("status", model.getStatus());
                    result.put("tmpCode", model.getTmpCode());
                    callback(new ActionResponse(ActionResponse.Status.OK, result), callbackId);
                } catch (Exception e) {
                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "build json result exception")), callbackId);
                }
            }

            @Override
            public void onException(String stringError, String errorMsg) {
                // Logs the failure through Logger3 under this action's own label, then forwards
                // the error.
                Logger3.log("JsApi", "identifyByCertifyV2 fail", "errorMsg:" + errorMsg);
                callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(stringError, errorMsg)), callbackId);
            }

            @Override
            public void onProgress(Object o, int i) {
            }

        };

        /** 调用实现 **/
        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (getContext() instanceof Activity) {
                    // The argument order here differs from the order in which the values were read
                    // above.
                    ContactInterface.getInterfaceImpl().identifyByCertifyV2((Activity) getContext(), mobile, email, tmpCode, historyId, image, action, listener);
                }
            }
        });
        return ActionResponse.furtherResponse();

    }

    /**
     * Needs only a callbackId: there is no Activity check, no parameters are read, and the call is
     * not posted through MainThreadHandler3.
     */
    @PluginAction(async = true)
    public ActionResponse isExclusiveURLV2(ActionRequest request) {
        if (request == null || TextUtils.isEmpty(request.callbackId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "invalid param"));
        }
        /** 参数赋值 **/
        final String callbackId = request.callbackId;
        /** 监听事件定义 **/
        final DataCallback listener = new DataCallback<Boolean>() {
            @Override
            public void onDataReceived(Boolean model) {
                try {
                    JSONObject result = new JSONObject();
                    // The Boolean result is converted by LongParser.toBoolean with false as the
                    // fallback. It is reported as the string "1" or "0", not as a JSON boolean.
                    result.put("value", LongParser.toBoolean(model, false) ? "1" : "0");
                    callback(new ActionResponse(ActionResponse.Status.OK, result), callbackId);
                } catch (Exception e) {
                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "build json result exception")), callbackId);
                }
            }

            @Override
            public void onException(String stringError, String errorMsg) {
                // Forwards the error code and message unchanged after logging them through
                // Logger3.
                Logger3.log("JsApi", "identifyByAuthCode fail", "errorMsg:" + errorMsg);
                callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(stringError, errorMsg)), callbackId);
            }

            @Override
            public void onProgress(Object o, int i) {
            }

        };

        /** 调用实现 **/
        ContactInterface.getInterfaceImpl().isExclusiveLoginURLV2(listener);
        // Returned immediately after isExclusiveLoginURLV2 is called directly. The value reaches
        // the page later through callbackId.
        return ActionResponse.furtherResponse();
    }

}
