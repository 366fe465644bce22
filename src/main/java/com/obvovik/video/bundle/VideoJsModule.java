/*
 * Exposes the Nemo video SDK to JS as "video.*" methods: init configures the SDK, login signs in
 * an external account, call places a call and opens XyCallActivity, and further methods query call
 * state, log out and enter a meeting. Most SDK callbacks are moved onto the bundle ThreadService
 * UI executor before the JS response is answered; call failure is answered on the callback thread.
 * The shared VideoBundleApp.initialized flag sets the order of calls. init proceeds only while the
 * flag is true and clears it on success, while login and call refuse with a toast until it is
 * false. Every reply carries a boolean "result".
 */
package com.obvovik.video.bundle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.ainemo.sdk.otf.ConnectNemoCallback;
import com.ainemo.sdk.otf.LoginResponseData;
import com.ainemo.sdk.otf.MakeCallResponse;
import com.ainemo.sdk.otf.NemoCallConfig;
import com.ainemo.sdk.otf.NemoSDK;
import com.ainemo.sdk.otf.NemoSDKInitCallBack;
import com.ainemo.sdk.otf.Settings;
import com.ainemo.util.JsonUtil;
import com.alibaba.android.dingtalk.extension.js.JsModule;
import com.alibaba.android.dingtalk.extension.js.JsRequest;
import com.alibaba.android.dingtalk.extension.js.JsResponse;
import com.alibaba.android.dingtalk.extension.service.ThreadService;
import com.alibaba.dingtalk.extension.annotation.JSMethod;
import com.alibaba.dingtalk.extension.annotation.JSModule;
import com.jalrovik.uisdk.XyCallActivity;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.MeetingLauncher;

@JSModule
public class VideoJsModule extends JsModule{


    @JSMethod("video.init")
    public void initVideo(final JsRequest request, final JsResponse response){

        // Once the flag is false, for example after a successful init below, init replies success
        // with an empty object and leaves the SDK untouched.
        if (false == VideoBundleApp.initialized ){
            response.notifySuccess(new JSONObject());
            return;

        }

        // With null params no response is sent, so the JS side gets no callback.
        if ( request.params !=null){

            configureNemo(request.context, request.params, new NemoSDKInitCallBack() {

                @Override
                public void nemoSdkInitSuccess() {

                    // The reply and the flag change happen on the UI executor, not on the SDK
                    // callback thread.
                    VideoBundleApp.getAppContext().getService(ThreadService.class).runInUIExecutor(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject param = new JSONObject();
                            try {
                                param.put("result",true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            response.notifySuccess(param);
                            // Clearing the flag after replying is what unblocks login and call.
                            VideoBundleApp.initialized = false;
                        }
                    });

                }
                @Override
                public void nemoSdkInitFail(final String errCode, final String errMsg) {
                    // On failure the flag stays true, so a later init retries and login and call
                    // stay blocked.
                    VideoBundleApp.getAppContext().getService(ThreadService.class).runInUIExecutor(new Runnable() {
                        @Override
                        public void run() {

                            JSONObject param = new JSONObject();
                            try {
                                param.put("errCode",errCode);
                                param.put("errMsg",errMsg);
                                param.put("result",false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            response.notifyFailed(param);

                        }
                    });


                }
            });

        }
    }

    @JSMethod("video.login")
    public void login(final JsRequest request, final JsResponse response){

        // Login is refused until init has cleared the flag; no JS response is sent in that case.
        if (true == VideoBundleApp.initialized ){

            Toast.makeText(request.context, Resources2.StringResources.str_in_init, Toast.LENGTH_SHORT).show();

            return;
        }

        if ( request.params !=null){

            // Null params again produce no response.
            loginExternalAccount2(request.params, new ConnectNemoCallback() {

                @Override
                public void onSuccess(final LoginResponseData data, boolean isFirstSuccess) {

                    VideoBundleApp.getAppContext().getService(ThreadService.class).runInUIExecutor(new Runnable() {
                        @Override
                        public void run() {

                            // The token info is serialized to a JSON string, so "token" holds a
                            // string, not a nested object.
                            String tokenStr = JsonUtil.toJson(data.getTokenInfo());
                            JSONObject param = new JSONObject();
                            try {
                                param.put("result",true);
                                param.put("token",tokenStr);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            response.notifySuccess(param);
                        }
                    });


                }
                @Override
                public void onFailed(final String errMsg) {

                    VideoBundleApp.getAppContext().getService(ThreadService.class).runInUIExecutor(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject param = new JSONObject();
                            try {
                                // The SDK failure callback supplies no code, so "-1" is used.
                                param.put("errCode","-1");
                                param.put("errMsg",errMsg);
                                param.put("result",false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            response.notifyFailed(param);

                        }
                    });




                }

                // The topology detection result is ignored.
                @Override
                public void onNetworkTopologyDetectionFinished(LoginResponseData userData) {
                }
            });

        }


    }

    @JSMethod("video.call")
    public void makeCall(final JsRequest request, final JsResponse response){

        if (true == VideoBundleApp.initialized ){
            Toast.makeText(request.context,Resources2.StringResources.str_in_init, Toast.LENGTH_SHORT).show();
            return;
        }

        // Second gate: a new call is refused while the SDK reports one in progress, again with no
        // JS response.
        if ( NemoSDK.getInstance().inCalling()){

            Toast.makeText(request.context, Resources2.StringResources.str_in_calling , Toast.LENGTH_SHORT).show();
            return;
        }

        if ( request.params !=null){

            makeCallWithConfig(request.params, new MakeCallResponse() {
                @Override
                public void onCallSuccess() {


                    VideoBundleApp.getAppContext().getService(ThreadService.class).runInUIExecutor(new Runnable() {
                        @Override
                        public void run() {

                            JSONObject param = new JSONObject();
                            try {
                                // Params are read again with the same keys and defaults as
                                // makeCallWithConfig, so the activity gets the values the call was
                                // placed with.
                                String meettingNumber = request.params.optString("meetingNumber", "");
                                boolean micMute = request.params.optBoolean("micMute", false);
                                boolean videoMute = request.params.optBoolean("videoMute", false);
                                Log.e("VideoModule","XyCallActivity ---- "+request.context);
                                Intent intent = new Intent(request.context, XyCallActivity.class);
                                intent.putExtra("number", meettingNumber);
                                intent.putExtra("muteVideo", videoMute);
                                intent.putExtra("muteMic", micMute);

                                //从非activity启动需要加flag
                                if (! (request.context instanceof Activity)){
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                }
                                request.context.startActivity(intent);

                                // The result flag is set only after startActivity returns.
                                param.put("result",true);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.e("VideoModule",e.getMessage());

                            }

                            response.notifySuccess(param);
                        }
                    });

                }

                @Override
                public void onCallFail(String errCode, String errMsg) {

                    // Unlike the other callbacks, this one builds and sends its reply on the SDK
                    // callback thread.
                    JSONObject param = new JSONObject();

                    try {

                        param.put("errCode",errCode);
                        param.put("errMsg",errMsg);

                        param.put("result",false);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    response.notifyFailed(param);

                }
            });

        }


    }

    @JSMethod("video.inCalling")
    public void isInCalling(JsRequest request, JsResponse response){

        JSONObject param = new JSONObject();
        try {
            // The result reflects the SDK call state at the moment of the query.
            if (NemoSDK.getInstance().inCalling()){
                param.put("result",true);
            }else{
                param.put("result",false);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        response.notifySuccess(param);


    }
    @JSMethod("video.logout")
    public void logout(JsRequest request, JsResponse response){

        // Logout is issued without waiting for its outcome; result true is reported at once.
        NemoSDK.getInstance().logout();

        JSONObject param = new JSONObject();
        try {
            param.put("result",true);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        response.notifySuccess(param);
    }
    @JSMethod("video.enterMeeting")
    public void enterMeeting(JsRequest request, JsResponse response){

        // For a non-Activity context no meeting is launched, yet the reply still says true.
        if (request.context instanceof  Activity){
            MeetingLauncher.enterMeeting((Activity)request.context);
        }

        JSONObject param = new JSONObject();
        try {
            param.put("result",true);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        response.notifySuccess(param);

    }

    private void configureNemo(Context context,JSONObject params, final NemoSDKInitCallBack back) {
        // Each missing key defaults to an empty string and is passed on unchanged.
        String companType = params.optString("companyId", "");
        String clientId = params.optString("clientId", "");
        String secretKey = params.optString("clientSecret", "");
        String host = params.optString("host", "");
        params.optString("libVersion","");

        // Company id, client id and secret are taken from the request in that order.
        Settings settings = new Settings(companType, clientId, secretKey);

        // set private server address
        settings.setPrivateCloudAddress(host);
        // The outcome is reported only through the callback, which initVideo uses to answer JS and
        // clear the init flag.
        NemoSDK.getInstance().init(context, settings, back);
    }

    /**
     * login nemo  by external Account
     */
    private void loginExternalAccount2(JSONObject params, ConnectNemoCallback callback) {
        // Missing display name or account become empty strings and are passed to the SDK as they
        // are.
        String userName = params.optString("displayName", "");
        String account = params.optString("account", "");

        NemoSDK.getInstance().loginExternalAccount(userName, account, callback);
    }
    /**
     *  make call by call configuration
     */
    private void makeCallWithConfig(JSONObject params, MakeCallResponse response) {

        String meetingNumber = params.optString("meetingNumber", "");
        String extId = params.optString("meetingPassword", "");
        boolean micMute = params.optBoolean("micMute", false);
        boolean videoMute = params.optBoolean("videoMute", false);

        // config  call parameters
        NemoCallConfig callConfig = new NemoCallConfig();
        // The call config copies the request values one to one; an absent number is an empty
        // string.
        callConfig.meetingNumber = meetingNumber;
        callConfig.micMute = micMute;
        callConfig.videoMute = videoMute;
        callConfig.meetingPassword = extId;
        NemoSDK.getInstance().makeCall(callConfig, response);

    }
}
