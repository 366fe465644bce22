/*
 * Stand-in for the conference media engine's (OWT) builder of the switch text the engine reads,
 * which no registry serves: every OwtClientConfig switch by its key, booleans as read through
 * getProperty and string switches through getPropertyString, as one JSON object.
 */
package owt.base;

import org.json.JSONException;
import org.json.JSONObject;

import owt.base.log.OwtLog;

public final class GraySwitchConfigHelper {
    private GraySwitchConfigHelper() {
    }

    public static String buildGraySwitchConfig() {
        OwtClientConfig config = OwtClientConfig.get();
        JSONObject json = new JSONObject();
        for (OwtClientConfig.GrayKey key : OwtClientConfig.GrayKey.values()) {
            try {
                if (key.defaultValueString != null && !key.defaultValueString.isEmpty()) {
                    json.put(key.key, config.getPropertyString(key));
                } else {
                    json.put(key.key, config.getProperty(key));
                }
            } catch (JSONException e) {
                OwtLog.e("GraySwitchConfigHelper", key.key + ": " + e.getMessage());
            }
        }
        return json.toString();
    }
}
