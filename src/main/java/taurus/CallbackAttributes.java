/*
 * Pairs a PublishController callback with two string maps, attributes and properties, that start empty
 * and are filled through the put methods. The callback stays null until setCallback is called.
 */
package taurus;

import java.util.HashMap;
import java.util.Map;

import owt.base.ActionCallback;

public class CallbackAttributes {
    private ActionCallback<PublishController> callback;
    private Map<String, String> attributes = new HashMap<>();
    private Map<String, String> properties = new HashMap<>();

    public void setCallback(ActionCallback<PublishController> callback) {
        this.callback = callback;
    }

    public ActionCallback<PublishController> getCallback() {
        return callback;
    }

    /**
     * Returns the live maps, so edits made through them land here.
     */
    public Map<String, String> getAttributes() {
        return attributes;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void putAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void putProperty(String key, String value) {
        properties.put(key, value);
    }
}
