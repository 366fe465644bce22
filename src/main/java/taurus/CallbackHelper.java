/*
 * Sends a CALLBACK message for one callback id to a page through WMLBridgeManager. The result's
 * status is FAILED unless the supplied map carries its own status; for example
 * {"status":"SUCCESS"} overrides it, and null leaves only FAILED. callOnMain hands a meeting
 * call's failure to its ResultCallback on the main thread.
 */
package taurus;

import java.util.HashMap;
import java.util.Map;

public class CallbackHelper {

    public static void sendCallback(String instanceId, String pageId, String callbackId, Map<String, Object> success) {
        Map<String, Object> detail = new HashMap<>();
        detail.put("action", "CALLBACK");
        detail.put("callbackId", callbackId);
        Map<String, Object> result = new HashMap<>();
        result.put("status", "FAILED");
        if (success != null) {
            result.putAll(success);
        }
        detail.put("result", result);
        WMLBridgeManager.getInstance().sendMessage(instanceId, pageId, detail);
    }

    /** ThreadUtils2.callOnMain's failure form, for a meeting call's ResultCallback. */
    public static void callOnMain(final ResultCallback<?> callback, final CallResult result) {
        ThreadUtils2.callOnMain((Callback3<?>) callback, result);
    }

}
