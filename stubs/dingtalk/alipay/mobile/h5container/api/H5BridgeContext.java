/*
 * Stand-in for the Nebula H5BridgeContext (outside web container SDK): the answer channel of one JS API call.
 * H5BaseBridgeContext is the base implementation.
 */
package dingtalk.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public interface H5BridgeContext {
    String getId();

    boolean sendBridgeResult(JSONObject data);

    boolean sendBridgeResult(String key, Object value);

    boolean sendBridgeResultWithCallbackKept(JSONObject data);

    boolean sendSuccess();

    boolean sendError(int code, String message);

    boolean sendError(H5Event event, H5Event.Error error);

    void sendToWeb(String action, JSONObject param, H5CallBack callBack);
}
