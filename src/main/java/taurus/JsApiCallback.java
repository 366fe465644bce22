package taurus;

import com.alibaba.fastjson.JSONObject;

/**
 * Used for jsapi result callback
 */
public interface JsApiCallback extends BiCallback2<String, String>, JsonCallback<JSONObject>{
}
