/*
 * Two-outcome callback: a JSON result on success, or an error code and message on failure.
 */
package taurus;

import org.json.JSONObject;

public interface JsCallback2 {
    void onSuccess(JSONObject params);

    void onError(int errorCode, String errorMsg);
}
