/*
 * Holds a valid flag, content and a uri, with getters and setters. It renders them either as a
 * debug string or as a JSON object keyed by the KEY_ constants.
 */
package taurus;

import org.json.JSONException;
import org.json.JSONObject;

public class DingSimCardBaseSetting {
    protected boolean valid;
    protected String content;
    protected String uri;
    public static final String KEY_VALID = "valid";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_URI = "uri";

    public DingSimCardBaseSetting() {
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return this.valid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return this.uri;
    }

    @Override
    public String toString() {
        // Passes the labels and values in order to StringUtils2.concat; String.valueOf turns the
        // boolean into "true" or "false".
        return StringUtils2.concat(new String[]{"DingSimCardBaseSetting{", "valid=", String.valueOf(this.valid), ", content='", this.content, "'", ", uri='", this.uri, "'", "}"});
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();

        // The literal keys equal KEY_VALID, KEY_CONTENT and KEY_URI. With org.json, putting a null
        // value removes the key, so when content is null the JSON has no "content" entry. For
        // example, valid true, content null and uri "u" give {"valid":true,"uri":"u"}.
        try {
            jsonObject.put("valid", this.valid);
            jsonObject.put("content", this.content);
            jsonObject.put("uri", this.uri);
        } catch (JSONException ignored) {
        }

        // The catch is there because put declares the checked JSONException. If put fails, the
        // keys written before the failure are kept and the partial object is still returned.
        return jsonObject.toString();
    }
}
