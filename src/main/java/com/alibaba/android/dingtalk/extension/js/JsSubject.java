/*
 * A stream of events a page can subscribe to (by subject id): subscribe keeps the response and
 * publish answers every subscriber; release drops the subscriber of a request's bundle.
 */
package com.alibaba.android.dingtalk.extension.js;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class JsSubject {

    private final String subjectId;
    private final Map<String, JsResponse> subscribers = new LinkedHashMap<>();

    public JsSubject(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public synchronized void subscribe(JsRequest request, JsResponse response) {
        subscribers.put(String.valueOf(request.getBundleId()), response);
    }

    public synchronized void release(JsRequest request) {
        subscribers.remove(String.valueOf(request.getBundleId()));
    }

    /** Sends an event to every subscriber. */
    public synchronized void publish(JSONObject data) {
        for (JsResponse response : subscribers.values()) {
            response.notifySuccess(data);
        }
    }
}
