/*
 * Wraps a single parse of a string into a JSONObject behind a static factory; parse failures are
 * printed rather than thrown, so callers must check getJson's result before use.
 */
package taurus;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonWrapper {
    private JSONObject json;

    public static JsonWrapper parse(String json) {
        return new JsonWrapper(json);
    }

    // On invalid input the wrapped object stays null.
    private JsonWrapper(String json) {
        try {
            this.json = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getJson() {
        return this.json;
    }
}
