package taurus;

import com.alibaba.fastjson.JSONObject;

/**
 * Used for jsapi result callback
 */
public interface JsApiCallback extends BiCallback2<String, String>, JsonCallback<JSONObject>{

    void onSuccess(JSONObject result);

    void onFail(String errorCode, String errorMessage);

    @Override
    default void accept(JSONObject result) {
        onSuccess(result);
    }

    @Override
    default void accept(String errorCode, String errorMessage) {
        onFail(errorCode, errorMessage);
    }
}
