/*
 * Holds a message's content string, an optional type and optional JSON parameters, with one
 * constructor for each combination. Parameters are always stored as an org.json JSONObject. A
 * fastjson object passed in is converted by serializing it to a string and parsing that again.
 * getParamsAsFastjson converts back the same way and returns null when params is absent or cannot
 * be parsed.
 */
package taurus;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPayload {
    private String content;
    private String type;
    private JSONObject params;

    public JsonPayload() {
    }

    public JsonPayload(String payload) {
        this.content = payload;
    }

    public JsonPayload(String type, String payload) {
        this.type = type;
        this.content = payload;
    }

    public JsonPayload(String type, String payload, JSONObject params) {
        this.type = type;
        this.content = payload;
        this.params = params;
    }

    public JsonPayload(String type, String payload, com.alibaba.fastjson.JSONObject jsonObject) {
        this.type = type;
        this.content = payload;
        try {
            String jsonString = jsonObject.toJSONString();
            // If reparsing throws JSONException, params stays null and only a stack trace is
            // printed, so callers must handle null params.
            this.params = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getType() {
        return type;
    }
    public String getContent() {
        return content;
    }

    public JSONObject getParams() {
        return params;
    }

    public com.alibaba.fastjson.JSONObject getParamsAsFastjson() {
        if (params == null) {
            return null;
        }
        try {
            return com.alibaba.fastjson.JSONObject.parseObject(params.toString());
        } catch (Exception e) {
            return null;
        }
    }
}
