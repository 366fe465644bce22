/*
 * Stand-in for CSCardInstance of the Alipay cube card SDK (outside code that no registry serves): one rendered
 * cube card. It keeps the template data (modifyTemplateData merges new keys in) and the notifications posted to
 * it; drawing the template needs the cube engine, which is not here.
 */
package com.alipay.mobile.antcardsdk.api.model.card;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CSCardInstance {
    private final JSONObject templateData = new JSONObject();
    private final List<Map<String, String>> notifications = new ArrayList<>();

    public synchronized void postNotification(String name, Map<String, String> params) {
        Map<String, String> n = new HashMap<>();
        if (params != null) {
            n.putAll(params);
        }
        n.put("name", name);
        notifications.add(n);
    }

    public synchronized List<Map<String, String>> getNotifications() {
        return Collections.unmodifiableList(new ArrayList<>(notifications));
    }

    public synchronized void modifyTemplateData(JSONObject json) {
        if (json == null) {
            return;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                templateData.put(key, json.opt(key));
            } catch (JSONException ignored) {
                // only thrown for a null key, which keys() never gives
            }
        }
    }

    public synchronized JSONObject getTemplateData() {
        return templateData;
    }
}
