/*
 * Stand-in for the mPaaS Nebula H5Event (outside web container SDK): one JS API call or event: action,
 * parameters, target node and callback id.
 */
package com.alipay.mobile.h5container.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

public class H5Event {
    public enum Error {
        NONE,
        NOT_FOUND,
        INVALID_PARAM,
        UNKNOWN_ERROR,
        FORBIDDEN
    }

    private String action;
    private JSONObject param;
    private H5CoreNode target;
    private String id;
    private String type;
    private boolean keepCallback;
    private Activity activity;

    public String getAction() {
        return action;
    }

    public JSONObject getParam() {
        return param;
    }

    public H5CoreNode getTarget() {
        return target;
    }

    public H5Page getH5page() {
        return target instanceof H5Page ? (H5Page) target : null;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public boolean isKeepCallback() {
        return keepCallback;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public static class Builder {
        private final H5Event event = new H5Event();

        public Builder action(String action) {
            event.action = action;
            return this;
        }

        public Builder param(JSONObject param) {
            event.param = param;
            return this;
        }

        public Builder target(H5CoreNode target) {
            event.target = target;
            return this;
        }

        public Builder id(String id) {
            event.id = id;
            return this;
        }

        public Builder type(String type) {
            event.type = type;
            return this;
        }

        public Builder keepCallback(boolean keepCallback) {
            event.keepCallback = keepCallback;
            return this;
        }

        public H5Event build() {
            if (event.param == null) {
                event.param = new JSONObject();
            }
            return event;
        }
    }
}
