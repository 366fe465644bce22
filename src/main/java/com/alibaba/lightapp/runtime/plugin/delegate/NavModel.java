/*
 * What a page host that stacks several web pages offers the ui.nav plugin: preload, push, go to,
 * pop, recycle and close pages, and ask which page is in front. The host reports how each request
 * ended through the callback... methods, which reach the listener the plugin set.
 */
package com.alibaba.lightapp.runtime.plugin.delegate;

import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.model.WebViewModel;

import java.util.List;

import org.json.JSONObject;

public abstract class NavModel implements Component.DelegateModel {

    /**
     * How a page change is animated: a transition type, and the fragment animation resources
     * (enter/exit, or enter/exit/pop-enter/pop-exit).
     */
    public static class NavAnimInfo {
        public int type;
        public int[] res;
    }

    /**
     * Hears the outcome of the host's page changes.
     */
    public interface Listener {
        void onGoResult(boolean success, String idOrMessage);

        void onPopResult(boolean success, String message);

        void onPreloadStatus(String sourceId, int status, JSONObject result);
    }

    private volatile Listener mListener;

    public abstract void preloadPages(List<WebViewModel> models);

    public abstract void recyclePage(String id);

    public abstract void closePage();

    public abstract void goPage(String id, NavAnimInfo animInfo);

    public abstract void pushPage(WebViewModel model, NavAnimInfo animInfo);

    public abstract void popPage(String id);

    public abstract boolean hasPage(String id);

    public abstract String getCurrentId();

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void callbackGoSuccess(String id) {
        Listener listener = mListener;
        if (listener != null) {
            listener.onGoResult(true, id);
        }
    }

    public void callbackGoFail(String message) {
        Listener listener = mListener;
        if (listener != null) {
            listener.onGoResult(false, message);
        }
    }

    public void callbackPopSuccess() {
        Listener listener = mListener;
        if (listener != null) {
            listener.onPopResult(true, null);
        }
    }

    public void callbackPopFail(String message) {
        Listener listener = mListener;
        if (listener != null) {
            listener.onPopResult(false, message);
        }
    }

    public void callbackPreloadSuccess(String sourceId, int status, JSONObject result) {
        Listener listener = mListener;
        if (listener != null) {
            listener.onPreloadStatus(sourceId, status, result);
        }
    }
}
