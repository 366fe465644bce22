/*
 * Answer channel that WebApiDispatcher hands to a JS API handler: it passes every result and error
 * of the call on to the page's callback unchanged, and logs the errors with the API name.
 */
package taurus;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

public class JsApiResponder implements JsApiCallback2 {

    private static final String TAG = "JsApiResponder";

    private final String method;
    private final ApiRequest2 request;
    private final JsApiCallback2 callback;

    public JsApiResponder(String method, ApiRequest2 request, JsApiCallback2 callback) {
        this.method = method;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void sendJsonResult(JSONObject result) {
        if (callback != null) {
            callback.sendJsonResult(result);
        }
    }

    @Override
    public void sendObjectResult(Object result) {
        if (callback != null) {
            callback.sendObjectResult(result);
        }
    }

    @Override
    public void sendJsonDirect(JSONObject result) {
        if (callback != null) {
            callback.sendJsonDirect(result);
        }
    }

    @Override
    public void sendError(String errorCode, String errorMessage) {
        Log.w(TAG, method + " failed: " + errorCode + " " + errorMessage);
        if (callback != null) {
            callback.sendError(errorCode, errorMessage);
        }
    }

    @Override
    public void sendErrorCode(String errorCode) {
        Log.w(TAG, method + " failed: " + errorCode);
        if (callback != null) {
            callback.sendErrorCode(errorCode);
        }
    }

    @Override
    public void sendErrorWithData(String errorCode, String errorMessage, JSONObject errData) {
        Log.w(TAG, method + " failed: " + errorCode + " " + errorMessage);
        if (callback != null) {
            callback.sendErrorWithData(errorCode, errorMessage, errData);
        }
    }
}
