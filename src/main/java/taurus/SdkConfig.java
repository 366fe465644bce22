/*
 * The media SDK configuration a room hands the client when it is joined (a JSON text, with parts
 * such as "networkMonitorConfig" and "audio3AConfig" that the client and its stats monitor read).
 */
package taurus;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfig {
    private final JSONObject json;

    private SdkConfig(JSONObject json) {
        this.json = json;
    }

    /** An empty or malformed text gives a config without JSON (getJson() returns null). */
    public static SdkConfig parse(String configJson) {
        JSONObject json = null;
        if (configJson != null && !configJson.isEmpty()) {
            try {
                json = new JSONObject(configJson);
            } catch (JSONException e) {
                json = null;
            }
        }
        return new SdkConfig(json);
    }

    public JSONObject getJson() {
        return json;
    }
}
