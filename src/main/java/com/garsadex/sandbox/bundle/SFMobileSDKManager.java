/*
 * Connects a host extension bundle to SFMobileSecuritySDK so it can open and close a VPN session.
 * init must run first: it stores the BundleHandle, Context and LogService, initialises the SDK,
 * and registers one logout listener and one auth-result listener. openVpn and startAuth first try
 * the SDK's cached ticket through startAutoTicket. When that fails, they ask the host's
 * NativeApiService for signed credentials, turn the JSON reply into a map in getAuthInfo, and pass
 * it to startExclusiveDingTalkAuth. Results arrive later through the registered listeners, which
 * forward them to the AuthResultCallBack or LogoutResultCallBack most recently stored by openVpn
 * or closeVpn.
 */
package com.garsadex.sandbox.bundle;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.extension.api.ApiRequest;
import com.alibaba.android.dingtalk.extension.api.ApiResponse;
import com.alibaba.android.dingtalk.extension.service.LogService;
import com.alibaba.android.dingtalk.extension.service.NativeApiService;
import com.garsadex.sdk.SFMobileSecuritySDK;
import com.garsadex.sdk.base.SFAuthResultListener;
import com.garsadex.sdk.base.SFAuthStatus;
import com.garsadex.sdk.base.SFAuthType;
import com.garsadex.sdk.base.SFBaseMessage;
import com.garsadex.sdk.base.SFLogoutListener;
import com.garsadex.sdk.base.SFLogoutType;
import com.garsadex.sdk.base.SFSDKExtras;
import com.garsadex.sdk.base.SFSDKMode;
import com.garsadex.sdk.utils.SFLogN;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.BundleHandle;

public class SFMobileSDKManager {
    private final String TAG = "SFMobileSDKManager";

    /**
     * Static, so every instance shares it. Only the first init that finds it null sets it. openVpn
     * calls it without a null check, so openVpn needs a prior init.
     */
    private static LogService mLogService;
    private Context mContext;

    // 移动SDK返回鉴权结果回调
    private SFMobileSDKManager.LogoutResultCallBack mLogoutCallback;
    /**
     * openVpn writes this field and the auth listener from addSFListener reads it. Only the latest
     * callback is kept, so a second openVpn call before the first result arrives sends that result
     * to the newer caller.
     */
    private SFMobileSDKManager.AuthResultCallBack mAuthCallback;

    private Map<String,String> mParamsAuth;
    /**
     * Static like mLogService. It stays null until init receives a non-null BundleHandle, and
     * startAuth checks this before doing anything else.
     */
    private static BundleHandle mBundleContext;

    public SFMobileSDKManager(){
    }

    /**
     * Returns true only when the SDK status is exactly AuthStatusAuthOk. Every other status,
     * including one still in progress, gives false.
     */
    public boolean isConnected() {
        SFLogN.info(TAG,"isConnected");
        SFAuthStatus state = SFMobileSecuritySDK.getInstance().getAuthStatus();
        SFLogN.info(TAG,"isConnected state:" + state.toString());

       if( state == SFAuthStatus.AuthStatusAuthOk)
           return true;

       return false;
    }

    /**
     * The callback is stored before either branch so that the asynchronous auth listener can reach
     * it. On the cached-ticket path, onAuthResultSuccess runs synchronously before this method
     * returns. Otherwise the result comes later, once the credential request and the SDK auth
     * finish.
     */
    public void openVpn(SFMobileSDKManager.AuthResultCallBack callback) {
        // 保存回调
        mAuthCallback = callback;

        // 检测钉钉vpn是否已支持免认证（复用缓存）
        // 不支持，才调用获取ticket
        if (SFMobileSecuritySDK.getInstance().startAutoTicket()) {
            mLogService.info(TAG, "startAutoTicket is success");
            if (mAuthCallback != null)
                mAuthCallback.onAuthResultSuccess();
            return;
        } else {
            SFLogN.info(TAG,  "never use cache!");
            sendDingTalkOpenApi();
        }
    }

    /**
     * The callback is stored before logout runs so that the logout listener registered in init can
     * pass the SDK's error code and text to it.
     */
    public void closeVpn(SFMobileSDKManager.LogoutResultCallBack callback) {
        SFLogN.info(TAG,  "closeVpn call");
        mLogoutCallback = callback;
        logout();
    }
    /**
     * Holder idiom: INSTANCE is created the first time getInstance touches this class. JVM class
     * initialisation guarantees that happens once, even under concurrent calls. The public
     * constructor can still create separate instances, and those share only the static fields.
     */
    static final class SingletonHolder {
        private static final SFMobileSDKManager INSTANCE = new SFMobileSDKManager();

        private SingletonHolder() {
        }
    }

    public static SFMobileSDKManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Synchronized so that two concurrent init calls do not interleave. A null bundleContext is
     * ignored, which leaves the SDK uninitialised. Each non-null call runs initSDK and
     * addSFListener again, registering the listeners again, and extraParams is always passed
     * empty.
     */
    public synchronized void init(BundleHandle bundleContext) {
        Map<SFSDKExtras, String> extraParams = new HashMap<SFSDKExtras, String>();
        if (bundleContext != null) {
            mBundleContext = bundleContext;
            mContext = mBundleContext.getHostContext().getBaseContext();
            //获取一个LogService实例
            // 注意，这里的方法的获取方式为getService
            if (mLogService == null) {
                mLogService = mBundleContext.getService(LogService.class);
            }

            SFMobileSecuritySDK.getInstance().initSDK(mContext, SFSDKMode.MODE_SUPPORT_MUTABLE, 131082, extraParams);
            SFLogN.info(TAG,  "init vpn sandbox SDK");
            addSFListener();
        }
    }

    /**
     * Both listeners read the callback fields when an event fires, not when they are registered. A
     * callback stored later by openVpn or closeVpn therefore still receives events. With no
     * callback stored, events are only logged, and onAuthProgress is always log-only.
     */
    private void addSFListener(){
        SFMobileSecuritySDK.getInstance().registerLogoutListener(new SFLogoutListener() {
            @Override
            public void onLogout(SFLogoutType type, SFBaseMessage message) {
                SFLogN.info(TAG, "onLogout, message: " + message);
                if (mLogoutCallback != null) {
                    mLogoutCallback.onLogoutResult(message.mErrCode, message.mErrStr);
                }
            }
        });
        // 注册鉴权结果监听
        SFMobileSecuritySDK.getInstance().setAuthResultListener(new SFAuthResultListener() {
            @Override
            public void onAuthSuccess(SFBaseMessage message) {
                SFLogN.info(TAG, "onAuthSuccess: " + message);
                if (mAuthCallback != null) {
                    mAuthCallback.onAuthResultSuccess();
                }
            }

            @Override
            public void onAuthFailed(SFBaseMessage message) {
                SFLogN.info(TAG, "onAuthFailed: " + message);
                if (mAuthCallback != null) {
                    mAuthCallback.onAuthResultFail(message.mErrCode, message.mErrStr);
                }
            }

            @Override
            public void onAuthProgress(SFAuthType sfAuthType, SFBaseMessage sfBaseMessage) {
                SFLogN.info(TAG, "onAuthProgress: " + sfBaseMessage);
            }
        });
    }

    /**
     * 开始登录
     */
    public void startAuth(){
        // Unlike openVpn, this entry point guards against a missing init and reports nothing to
        // any callback. On the cached-ticket path it only logs, so mAuthCallback never hears of
        // that success from here.
        if (mBundleContext == null) {
            SFLogN.info(TAG, "startAuth fail, mBundleContext is null");
            return;
        }

        // 检测钉钉vpn是否已支持免认证（复用缓存）
        if (SFMobileSecuritySDK.getInstance().startAutoTicket()) {
            SFLogN.info(TAG,  "startAutoTicket is success");
        } else {
            //使用触发型钉钉免登认证开始VPN自动登录
            sendDingTalkOpenApi();
        }
    }

    //临时认证，并没有使用钉钉免密
    private void LocalOpenApi(){
        String host = mBundleContext.getHostContext().getString(R.string.authUrl);
        SFMobileSecuritySDK.getInstance().startPasswordAuth(host,"USERNAME_PLACEHOLDER","PASSWORD_PLACEHOLDER");
    }

    //允许调用钉钉免登认证接口使用钉钉用户信息勾选自动登录
    private void sendDingTalkOpenApi() {

        SFLogN.info(TAG,  "sendDingTalkOpenApi call ");
        // If the service is null, a log line is written and the failure goes to the stored
        // callback.
        NativeApiService mApiService =   mBundleContext.getService(NativeApiService.class);
        final ApiRequest request= new ApiRequest();
        request.api="dingtalk.exclusive.startRequest";
        request.bundleId="YOUR_BUNDLE_ID";
        // Reads the apicode resource through MainBundle's BundleHandle rather than
        // mBundleContext. The value becomes the request path, sent with method GET.
        String apicode = MainBundle.getBundleContext().getHostContext().getString(R.string.apicode);
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "GET");
        params.put("path", apicode);
        request.params = params;

        SFLogN.info(TAG,  "apicode" + apicode);

        //用apicode调用钉钉免登密钥
        if (mApiService != null)
        {
            mApiService.invokeAsync(request, new ApiCallback<ApiResponse>(){
                @Override
                public void onSuccess(ApiResponse response) {
                    String json = response.getString();
                    // An empty body is only logged. Parsing it then throws inside the try, the
                    // JSONException is printed, and execution continues to getAuthInfo, which
                    // returns an empty map.
                    if ( TextUtils.isEmpty(json)){
                        SFLogN.warn2(TAG,"sendOpneApi error", "json is empty");
                    }
                    try {
                        JSONObject obj = new JSONObject(json);
                        int code = obj.getInt("code");
                        String message = obj.getString("message");
                        // A non-zero code goes to onException, which logs and reports the failure,
                        // and the method stops. For example, {"code":5,"message":"x"} logs code = 5
                        // and no auth starts. Only code 0, or a body that failed to parse, goes on
                        // to getAuthInfo.
                        if(code != 0){
                            onException(String.valueOf(code), message);
                            return ;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //得到获取的钉钉授权，调用SDK免密认证
                    SFLogN.info(TAG, "start garsadex auth");
                    Map<String,String> map = getAuthInfo(json);
                    mParamsAuth = map;
                    if (map.isEmpty()) {
                        onException("-1", "auth info is empty");
                        return;
                    }
                    SFMobileSecuritySDK.getInstance();
                    String host = mBundleContext.getHostContext().getString(R.string.authUrl);
                    SFLogN.info(TAG, "server_host" + host);
                    // Starts SDK auth against the authUrl resource with the map from getAuthInfo.
                    // The outcome arrives in onAuthSuccess or onAuthFailed from addSFListener.
                    SFMobileSecuritySDK.getInstance().startExclusiveDingTalkAuth(host, map);
                }

                @Override
                public void onException(String errCode, String errMsg) {
                    SFLogN.error2(TAG, "get auth info error", "onException:"
                            + String.format("get user info fail, code = %s, info = %s",
                            errCode, errMsg));
                    if (mAuthCallback != null) {
                        long status;
                        try {
                            status = Long.parseLong(errCode);
                        } catch (NumberFormatException e) {
                            status = -1;
                        }
                        mAuthCallback.onAuthResultFail(status, errMsg);
                    }
                }
            });
        }else{
            SFLogN.info(TAG, "NativeApiService is null");
            if (mAuthCallback != null) {
                mAuthCallback.onAuthResultFail(-1, "NativeApiService is null");
            }
        }

    }

    /**
     * Expects data.timeStamp, data.requestID, data.sign, data.customHeaders as an object, and
     * customHeaders._EMPLOYEE_CODE_. All reads happen before any put, so one missing key makes the
     * JSONException leave the map empty rather than partly filled.
     */
    private Map<String,String> getAuthInfo(String json){
        // 响应中含签名等认证信息，不写入日志
        SFLogN.info(TAG,  "getAuthInfo call");
        Map<String,String> params  = new HashMap<String,String>();
       try {
           JSONObject obj = new JSONObject(json);
           JSONObject dataJson = obj.getJSONObject("data");
           String timeStamp = dataJson.getString("timeStamp");
           String requestID = dataJson.getString("requestID");
           String sign = dataJson.getString("sign");
           // getString on an object value returns its JSON text, so the customHeaders entry
           // carries the whole header object as a string. The next line reads it again as an
           // object only to extract the employee code.
           String customHeaders = dataJson.getString("customHeaders");
           JSONObject customHeadersJson = dataJson.getJSONObject("customHeaders");
           String username = customHeadersJson.getString("_EMPLOYEE_CODE_");

           // username comes from _EMPLOYEE_CODE_, not from a user-name field.
           params.put("username",username);
           params.put("requestID",requestID);
           params.put("sign",sign);
           params.put("customHeaders", customHeaders);
           params.put("timeStamp", timeStamp);
       } catch (JSONException e) {
           SFLogN.warn2(TAG,"getAuthInfo fail", "json is error");
       }
        return params;
    }

    /**
     * 断开vpn
     */
    public void logout(){
        // The SDK's logout result reaches a caller only through the listener from addSFListener,
        // and only if closeVpn stored a LogoutResultCallBack. Calling logout directly leaves any
        // earlier stored callback in place to receive it.
        SFLogN.info(TAG, "logout the dingding auth");
        SFMobileSecuritySDK.getInstance().logout();
    }

    //sdk登录身份认证监听回调接口
    public interface AuthResultCallBack {

        /**
         * 登录成功回调
         */
        void onAuthResultSuccess();

        /**
         * 登录失败回调
         */
        void onAuthResultFail(long status, String message);
    }

    //移动SDK触发注销服务接口注销回调接口
    public interface LogoutResultCallBack{
        /**
         * 注销回调
         * @param status the error code
         * @param message the error information
         */
        void onLogoutResult(long status, String message);
    }
}
