/*
 * Stand-in for the mPaaS Nebula H5Service (outside web container SDK): the service's plugins and event dispatch
 * (an event goes to the plugins registered for its action; none means a NOT_FOUND answer). Making a page needs
 * the whole web engine, which is not here: createPage gives null, createPageAsync hands null, and the UC kernel
 * is reported not ready.
 */
package com.alipay.mobile.h5container.service;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageReadyListener;
import com.alipay.mobile.h5container.api.H5Plugin;
import com.alipay.mobile.h5container.api.H5UcReadyCallBack;

import java.util.ArrayList;
import java.util.List;

public class H5Service {
    private final List<H5Plugin> plugins = new ArrayList<>();
    private final List<H5EventFilter> filters = new ArrayList<>();

    public synchronized void registerPlugin(H5Plugin plugin) {
        H5EventFilter filter = new H5EventFilter();
        plugin.onPrepare(filter);
        plugins.add(plugin);
        filters.add(filter);
    }

    public boolean sendEvent(H5Event event, H5BridgeContext context) {
        List<H5Plugin> matched = new ArrayList<>();
        synchronized (this) {
            for (int i = 0; i < plugins.size(); i++) {
                if (filters.get(i).hasAction(event.getAction())) {
                    matched.add(plugins.get(i));
                }
            }
        }
        for (H5Plugin plugin : matched) {
            if (plugin.interceptEvent(event, context) || plugin.handleEvent(event, context)) {
                return true;
            }
        }
        if (context != null) {
            context.sendError(H5Event.Error.NOT_FOUND.ordinal(), "no handler for " + event.getAction());
        }
        return false;
    }

    public H5Page createPage(Activity activity, H5Bundle bundle) {
        return null;
    }

    public void createPageAsync(Activity activity, H5Bundle bundle, H5PageReadyListener listener) {
        if (listener != null) {
            listener.getH5Page(null);
        }
    }

    public boolean ucIsReady(H5UcReadyCallBack callBack) {
        if (callBack != null) {
            callBack.usIsReady(false);
        }
        return false;
    }
}
