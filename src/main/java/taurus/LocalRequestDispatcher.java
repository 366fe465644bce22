/*
 * Serves the page's startLocalRequest calls from handlers inside the app instead of the server:
 * each handler is registered under the api name it answers, gets the call's params as its
 * request's params, and answers through the page's callback. A name without a handler fails with
 * "-1".
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalRequestDispatcher {

    private static final LocalRequestDispatcher INSTANCE = new LocalRequestDispatcher();

    private final Map<String, JsApiHandler> handlers = new ConcurrentHashMap<>();

    public static LocalRequestDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(String apiName, JsApiHandler handler) {
        if (apiName != null && handler != null) {
            handlers.put(apiName, handler);
        }
    }

    public void dispatch(String apiName, JSONObject params, JsApiCallback2 callback) {
        JsApiHandler handler = apiName == null ? null : handlers.get(apiName);
        if (handler == null) {
            if (callback != null) {
                callback.onFail("-1", "no local handler for " + apiName);
            }
            return;
        }
        ApiRequest2 request = new ApiRequest2.Builder().setParams(params).build();
        handler.process(apiName, request, callback);
    }
}
