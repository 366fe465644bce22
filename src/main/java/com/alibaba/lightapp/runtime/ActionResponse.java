/*
 * The answer of a JS API action: a status, the message handed back to the page (a JSONObject,
 * JSONArray, String, number or nothing) and whether the page callback stays open for later
 * answers. The plugin managers read these to build the bridge result; the status ordinal is what
 * the page sees (NO_RESULT 0, OK 1, ERROR 2). toString gives the JSON text that a synchronous
 * call returns to the page.
 */
package com.alibaba.lightapp.runtime;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionResponse {

    public enum Status {
        NO_RESULT,
        OK,
        ERROR
    }

    private final Status mStatus;
    private final Object mMessage;
    private boolean mKeepCallback;

    public ActionResponse(Status status) {
        this(status, null);
    }

    public ActionResponse(Status status, Object message) {
        mStatus = status;
        mMessage = message;
    }

    /**
     * Returned by an action that answers later through Plugin.callback: no result now, and the
     * callback is kept, so the manager sends nothing for it.
     */
    public static ActionResponse furtherResponse() {
        ActionResponse response = new ActionResponse(Status.NO_RESULT);
        response.setKeepCallback(true);
        return response;
    }

    public Status getStatus() {
        return mStatus;
    }

    public Object getMessage() {
        return mMessage;
    }

    public boolean getKeepCallback() {
        return mKeepCallback;
    }

    public void setKeepCallback(boolean keepCallback) {
        mKeepCallback = keepCallback;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("status", mStatus != null ? mStatus.ordinal() : Status.ERROR.ordinal());
            json.put("message", mMessage != null ? mMessage : JSONObject.NULL);
            json.put("keepCallback", mKeepCallback);
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }
}
