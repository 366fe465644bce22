/*
 * Backs the vpn.start, vpn.stop and vpn.state JS APIs with the SFMobileSDKManager singleton.
 * invoke routes each request by API name, and each handler calls the manager. Every reply, success
 * or failure, is built by getResultJSONObject as an object with code, message and a nested data
 * object, then sent through notifySuccess. Callers therefore detect failure by a nonzero code and
 * data.result false, not by a failure callback.
 */
package com.garsadex.sandbox.bundle;

import com.alibaba.android.dingtalk.extension.js.JsModule;
import com.alibaba.android.dingtalk.extension.js.JsRequest;
import com.alibaba.android.dingtalk.extension.js.JsResponse;
import com.alibaba.dingtalk.extension.annotation.JSMethod;
import com.alibaba.dingtalk.extension.annotation.JSModule;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@JSModule
public class SFJsModule extends JsModule {

    private final String JSON_KEY_CODE = "code";
    private final String JSON_KEY_DATA = "data";
    private final String JSON_KEY_MSG = "message";

    /**
     * This code is sent on success; failures send the manager's own error code instead.
     */
    private final int SUCCESS_CODE = 0;

    @JSMethod("vpn.start")
    public void vpnStart(JsRequest req, final JsResponse jsResponse) {
        // As in SFCustomVpn.startVpn, authentication is attempted only while the manager reports
        // it is not connected.
        if (!SFMobileSDKManager.getInstance().isConnected()) {
            SFMobileSDKManager.getInstance().openVpn(new SFMobileSDKManager.AuthResultCallBack() {
                @Override
                public void onAuthResultSuccess() {
                    notifyVpnStarted(jsResponse);
                }

                @Override
                public void onAuthResultFail(long errorCode, String errorMessage) {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("result", false);
                    // A failure is still delivered through notifySuccess. For example, error code
                    // 5 with message "x" yields {"code":5,"message":"x","data":{"result":false}}.
                    JSONObject result = getResultJSONObject(errorCode, errorMessage, data);
                    jsResponse.notifySuccess(result);
                }
            });

        } else {
            notifyVpnStarted(jsResponse);
        }

    }

    /**
     * The success reply of vpn.start, sent after authentication or at once when already connected.
     */
    private void notifyVpnStarted(JsResponse jsResponse) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("result", true);
        JSONObject result = getResultJSONObject(SUCCESS_CODE, "start vpn sueecss", data);
        jsResponse.notifySuccess(result);
    }

    @JSMethod("vpn.stop")
    public void vpnStop(JsRequest req, final JsResponse jsResponse) {
        SFMobileSDKManager.getInstance().closeVpn(new SFMobileSDKManager.LogoutResultCallBack() {
            @Override
            public void onLogoutResult(long errorCode, String errorMessage) {
                // A logout code of zero is answered with SUCCESS_CODE and result true. Any other
                // value is returned unchanged as the code, with result false.
                if (errorCode == 0l) {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("result", true);
                    JSONObject result = getResultJSONObject(SUCCESS_CODE, "stop vpn success", data);
                    jsResponse.notifySuccess(result);
                } else {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("result", false);
                    JSONObject result = getResultJSONObject(errorCode, errorMessage, data);
                    jsResponse.notifySuccess(result);
                }

            }
        });

    }

    @JSMethod("vpn.state")
    public void vpnState(JsRequest req, final JsResponse jsResponse) {
        // The state is read synchronously, so this handler replies before returning, with
        // data.state true or false.
        boolean isConn = SFMobileSDKManager.getInstance().isConnected();
        HashMap<String, Object> data = new HashMap<>();
        data.put("state", isConn);
        jsResponse.notifySuccess(getResultJSONObject(SUCCESS_CODE, "get vpn state success", data));
    }


    /**
     * Copies each map entry into the nested data object, so an empty map gives "data":{}. Key
     * order inside data follows HashMap iteration and is not fixed. A JSONException from put is
     * rethrown as an unchecked RuntimeException to the handler that called this.
     */
    private JSONObject getResultJSONObject(long code, String msg, HashMap<String, Object> data) {
        JSONObject result = new JSONObject();
        JSONObject dataObject = new JSONObject();
        try {
            result.put(JSON_KEY_CODE, code);
            result.put(JSON_KEY_MSG, msg);
            for (String key : data.keySet()) {
                dataObject.put(key, data.get(key));
            }
            result.put(JSON_KEY_DATA, dataObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return result;

    }

    @Override
    public void invoke(JsRequest req, JsResponse jsResponse) {
        // The three known names are checked before the fallback, so they never reach
        // JsModule.invoke; every other name goes to the superclass.
        String api = req.getApi();
        if ("vpn.state".equals(api)) {
            vpnState(req, jsResponse);
            return;
        }

        if ("vpn.stop".equals(api)) {
            vpnStop(req, jsResponse);
            return;
        }

        if ("vpn.start".equals(api)) {
            vpnStart(req, jsResponse);
            return;
        }
        super.invoke(req, jsResponse);
    }
}
