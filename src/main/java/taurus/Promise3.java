/*
 * Answers one JavaScript bridge call. resolve and reject both send WMLBridgeManager a CALLBACK
 * message for moduleName and apiName, carrying callbackId and the result. reject also publishes a
 * failure event through GlobalEventBridge and then marks the promise settled. After that, both
 * methods return without sending anything.
 */
package taurus;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Promise3 {
    private final static String TAG = Promise3.class.getSimpleName();

    private String callbackId;
    private String moduleName;
    private String methodName;
    private String apiName;
    private String bridgeName;

    /**
     * Checked by resolve and reject, and set by reject after its callback and failure report.
     */
    private boolean resolved = false;

    public Promise3(String moduleName, String apiName, String bridgeName, String methodName, String callbackId) {
        this.moduleName = moduleName;
        this.apiName = apiName;
        this.callbackId = callbackId;
        this.bridgeName = bridgeName;
        this.methodName = methodName;
    }

    public void resolve(Object res) {
        if (resolved) {
            return;
        }
        Log.e("Promise", moduleName + "#" + apiName + "." + callbackId + " resolve: " + res);
        sendCallback(res);
    }


    public void reject(Object res) {
        if (resolved) {
            return;
        }

        Log.e("Promise", moduleName + "#" + apiName + "." + callbackId + " reject: " + res);
        sendCallback(res);
        reportFailure(res);
        resolved = true;
    }

    private void sendCallback(Object res) {
        Map<String, Object> event = new HashMap<>();
        event.put("action", "CALLBACK");
        event.put("callbackId", callbackId);
        event.put("result", res);
        WMLBridgeManager.getInstance().sendMessage(moduleName, apiName, event);
    }

    /**
     * Only Map results are reported. A map with status "FAILED" and data x produces code
     * "FAIL_INVOKER_FAILED" with bridge, method and result x, sent under the event name
     * "windmill." plus moduleName. Any exception while building or sending is swallowed, so reject
     * still completes.
     */
    private void reportFailure(Object res) {
        try {
            if (res instanceof Map) {
                JSONObject object = new JSONObject();
                object.put("stage", "invoker");
                object.put("code", "FAIL_INVOKER_" + ((Map) res).get("status"));

                JSONObject data = new JSONObject();
                data.put("bridge", bridgeName);
                data.put("method", methodName);
                data.put("result", ((Map) res).get("data"));
                object.put("data", data);
                GlobalEventBridge.notifyListener("windmill." + moduleName, object.toJSONString());
            }
        } catch (Exception e) {

        }
    }

}
