/*
 * A Weex JSCallback that resolves its Promise3 with the data as a result map, adding status
 * SUCCESS when the data has none. Unlike the failure callback, keep-alive invocations resolve the
 * promise too.
 */
package taurus;

import com.taobao.weex.bridge.JSCallback;

import java.util.Map;

public class SuccessResultCallback extends BridgeStatus implements JSCallback {
    public SuccessResultCallback(Promise3 bridge) {
        super(bridge);
    }

    @Override
    public void invoke(Object data) {
        getPromise().resolve(toSuccessResult(data));
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
        getPromise().resolve(toSuccessResult(data));
    }

    private Map<String, Object> toSuccessResult(Object data) {
        Map<String, Object> result = toResultMap(data);
        // An existing status in the data is kept, so a module can report its own status through
        // the success path.
        if (!result.containsKey("status")) {
            result.put("status", "SUCCESS");
        }
        return result;
    }
}
