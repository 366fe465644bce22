/*
 * Later answer of a BLE engine request or device connection: an envelope with "code" (0 = success)
 * and "result".
 */
package taurus;

import org.json.JSONObject;

public interface BleResultCallback {

    void onResult(JSONObject result);
}
