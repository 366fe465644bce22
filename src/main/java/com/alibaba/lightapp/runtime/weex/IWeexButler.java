/*
 * A Weex page entry: besides the page-entry lifecycle and navigation it gives its root view, the
 * url it was opened with and the view-port width, sends global events to the page, is destroyed
 * on request, and tells its host through the callback when the page must fall back to the web.
 */
package com.alibaba.lightapp.runtime.weex;

import android.view.ViewGroup;

import com.alibaba.lightapp.runtime.IRuntimeEntry;

import java.util.Map;

public interface IWeexButler extends IRuntimeEntry {

    interface Callback {
        void fallback(String reason);
    }

    @Override
    ViewGroup getView();

    String getOriginalUrl();

    int getViewPortWidth();

    void dispatchEvent(String eventName, Map<String, Object> params);

    void destroy();

    void setCallback(Callback callback);
}
