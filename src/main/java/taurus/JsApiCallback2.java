/*
 * Result channel of a JS API call handled natively. The page's responder (JsApiResponderImpl)
 * implements the send* side; in-app callers that invoke a JS API handler themselves implement the
 * on* side (onSuccess / onError / onErrorWithData). Each pair passes on to the other, so an
 * implementation gives one of the two. The handlers answer through many other names (success,
 * respond, fail, onFail, failWithMessage, error ...); these pass on to the same few calls: results
 * to sendJsonResult / sendObjectResult, errors to sendError, sendErrorCode or sendErrorWithData.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

public interface JsApiCallback2 {

    default void onSuccess(JSONObject result) {
        sendJsonResult(result);
    }

    default void sendJsonResult(JSONObject result) {
        onSuccess(result);
    }

    default void onError(String errorCode, String errorMessage) {
        sendError(errorCode, errorMessage);
    }

    default void sendError(String errorCode, String errorMessage) {
        onError(errorCode, errorMessage);
    }

    default void onErrorWithData(String errorCode, String errorMessage, JSONObject errData) {
        sendErrorWithData(errorCode, errorMessage, errData);
    }

    default void sendErrorWithData(String errorCode, String errorMessage, JSONObject errData) {
        onErrorWithData(errorCode, errorMessage, errData);
    }

    /** A result that is not a JSON object goes out under the "result" key (a choice). */
    default void sendObjectResult(Object result) {
        if (result == null || result instanceof JSONObject) {
            sendJsonResult((JSONObject) result);
            return;
        }
        JSONObject wrapped = new JSONObject();
        wrapped.put("result", result);
        sendJsonResult(wrapped);
    }

    /** An error known by its code only; its message is empty. */
    default void sendErrorCode(String errorCode) {
        sendError(errorCode, "");
    }

    default void sendJsonDirect(JSONObject result) {
        sendJsonResult(result);
    }

    // Results under the handlers' other names.

    default void success(JSONObject result) {
        sendJsonResult(result);
    }

    default void success(Object result) {
        sendObjectResult(result);
    }

    default void onSuccess(Object result) {
        sendObjectResult(result);
    }

    default void respond(JSONObject result) {
        sendJsonResult(result);
    }

    default void respond(Object result) {
        sendObjectResult(result);
    }

    default void respondResult(JSONObject result) {
        sendJsonResult(result);
    }

    default void result(Object result) {
        sendObjectResult(result);
    }

    /** A result built as an org.json object. */
    default void successOrgJson(org.json.JSONObject result) {
        sendJsonDirect(result == null ? null : JSONObject.parseObject(result.toString()));
    }

    // Errors under the handlers' other names.

    /** An error known by its code only, as the handlers answer a bad call (respond("2")). */
    default void respond(String errorCode) {
        sendErrorCode(errorCode);
    }

    default void respond(String errorCode, String errorMessage) {
        sendError(errorCode, errorMessage);
    }

    default void fail(String errorCode) {
        sendErrorCode(errorCode);
    }

    default void fail(String errorCode, String errorMessage) {
        sendError(errorCode, errorMessage);
    }

    default void fail(String errorCode, String errorMessage, JSONObject errData) {
        sendErrorWithData(errorCode, errorMessage, errData);
    }

    default void failWithMessage(String errorCode, String errorMessage) {
        sendError(errorCode, errorMessage);
    }

    default void onFail(String errorCode) {
        sendErrorCode(errorCode);
    }

    default void onFail(String errorCode, String errorMessage) {
        sendError(errorCode, errorMessage);
    }

    default void onFailWithMessage(String errorCode, String errorMessage) {
        sendError(errorCode, errorMessage);
    }

    default void onFailWithMessage(String errorCode, String errorMessage, JSONObject errData) {
        sendErrorWithData(errorCode, errorMessage, errData);
    }

    default void onException(String errorCode, String errorMessage) {
        sendError(errorCode, errorMessage);
    }

    default void error(String errorCode) {
        sendErrorCode(errorCode);
    }

    default void error(String errorCode, String errorMessage) {
        sendError(errorCode, errorMessage);
    }
}
