/*
 * Stand-in for the Nebula H5BaseBridgeContext (outside web container SDK): a bridge context whose answers all go
 * to sendBack(data, complete); error answers are {error:code, errorMessage:msg}.
 */
package dingtalk.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public abstract class H5BaseBridgeContext implements H5BridgeContext {
    protected String id;

    public abstract boolean sendBack(JSONObject data, boolean complete);

    @Override
    public String getId() {
        return id;
    }

    @Override
    public boolean sendBridgeResult(JSONObject data) {
        return sendBack(data, true);
    }

    @Override
    public boolean sendBridgeResult(String key, Object value) {
        JSONObject data = new JSONObject();
        data.put(key, value);
        return sendBack(data, true);
    }

    @Override
    public boolean sendBridgeResultWithCallbackKept(JSONObject data) {
        return sendBack(data, false);
    }

    @Override
    public boolean sendSuccess() {
        JSONObject data = new JSONObject();
        data.put("success", true);
        return sendBack(data, true);
    }

    @Override
    public boolean sendError(int code, String message) {
        JSONObject data = new JSONObject();
        data.put("error", code);
        data.put("errorMessage", message);
        return sendBack(data, true);
    }

    @Override
    public boolean sendError(H5Event event, H5Event.Error error) {
        return sendError(error == null ? 0 : error.ordinal(), error == null ? "" : error.name());
    }

    @Override
    public void sendToWeb(String action, JSONObject param, H5CallBack callBack) {
    }
}
