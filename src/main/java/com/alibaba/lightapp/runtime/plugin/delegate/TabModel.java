/*
 * What a page host with tabbed page groups offers the ui.tab plugin: set up a group, show it,
 * reconfigure it and select a page in it. The host reports how set-up and start ended through the
 * callback... methods, which reach the listener the plugin set.
 */
package com.alibaba.lightapp.runtime.plugin.delegate;

import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.config.TabConfiguration;

import org.json.JSONObject;

public abstract class TabModel implements Component.DelegateModel {

    /**
     * How a tab group is shown: a transition type and the fragment animation resources.
     */
    public static class TabAnimInfo {
        public int type;
        public int[] res;
    }

    /**
     * Hears the outcome of the host's tab requests.
     */
    public interface Listener {
        void onInitStatus(boolean success, String sourceIdOrMessage, int status, JSONObject result);

        void onStartResult(boolean success, String idOrMessage);
    }

    private volatile Listener mListener;

    public abstract void init(TabConfiguration config);

    public abstract void start(String groupId, boolean animated, TabAnimInfo animInfo);

    public abstract void config(TabConfiguration config);

    public abstract void select(String groupId, String pageId);

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void callbackInitSuccess(String sourceId, int status, JSONObject result) {
        Listener listener = mListener;
        if (listener != null) {
            listener.onInitStatus(true, sourceId, status, result);
        }
    }

    public void callbackInitFail(String message) {
        Listener listener = mListener;
        if (listener != null) {
            listener.onInitStatus(false, message, -1, null);
        }
    }

    public void callbackStartSuccess(String id) {
        Listener listener = mListener;
        if (listener != null) {
            listener.onStartResult(true, id);
        }
    }

    public void callbackStartFail(String message) {
        Listener listener = mListener;
        if (listener != null) {
            listener.onStartResult(false, message);
        }
    }
}
