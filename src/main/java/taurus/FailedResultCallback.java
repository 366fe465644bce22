/*
 * A Weex JSCallback that rejects its Promise3 with the data turned into a result map, marked
 * FAILED unless the data already carries a status. ModuleBridgeInvoker passes it as the error
 * callback.
 */
package taurus;

import com.taobao.weex.bridge.JSCallback;

import java.util.Map;

public class FailedResultCallback extends BridgeStatus implements JSCallback {
    public FailedResultCallback(Promise3 bridge) {
        super(bridge);
    }

    @Override
    public void invoke(Object data) {
        getPromise().reject(toFailedResult(data));
    }

    @Override
    public void invokeAndKeepAlive(Object data) {

    }

    private Map<String, Object> toFailedResult(Object data) {
        Map<String, Object> result = toResultMap(data);
        // A status already present in the data is kept, e.g. CANCEL stays CANCEL.
        if (!result.containsKey("status")) {
            result.put("status", "FAILED");
        }
        return result;
    }
}
