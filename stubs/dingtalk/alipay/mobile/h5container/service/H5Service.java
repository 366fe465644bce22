/*
 * Stand-in for the Nebula H5Service (outside web container SDK, no registry serves it): the root of the H5
 * container: its sessions, plugin and provider managers, and event dispatch (an event goes to its target's
 * plugins, then up the parents to the service's own plugins). Opening a page needs the whole web engine, which
 * is not here: startPage and createPage open nothing and say so.
 */
package dingtalk.alipay.mobile.h5container.service;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Bundle;
import dingtalk.alipay.mobile.h5container.api.H5CoreNode;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.h5container.api.H5PluginManager;
import dingtalk.alipay.mobile.h5container.api.H5Session;
import dingtalk.alipay.mobile.nebula.config.H5EmbedViewConfig;
import dingtalk.alipay.mobile.nebula.config.H5PluginConfig;
import dingtalk.alipay.mobile.nebula.util.H5Log;
import dingtalk.alipay.mobile.nebulacore.manager.H5ProviderManagerImpl;

public class H5Service implements H5CoreNode {
    private static final String TAG = "H5Service";

    private final Stack<H5Session> sessions = new Stack<>();
    private final H5PluginManager pluginManager = new H5PluginManager();
    private final List<H5PluginConfig> pluginConfigs = new ArrayList<>();
    private final List<H5EmbedViewConfig> embedViewConfigs = new ArrayList<>();
    private String packJson;

    public H5CoreNode getItsOwnNode() {
        return this;
    }

    @Override
    public H5CoreNode getParent() {
        return null;
    }

    @Override
    public void setParent(H5CoreNode parent) {
    }

    @Override
    public H5PluginManager getPluginManager() {
        return pluginManager;
    }

    public H5ProviderManagerImpl getProviderManager() {
        return H5ProviderManagerImpl.getInstance();
    }

    public synchronized Stack<H5Session> getSessions() {
        return sessions;
    }

    public synchronized void addSession(H5Session session) {
        if (!sessions.contains(session)) {
            sessions.push(session);
            session.setParent(this);
        }
    }

    public synchronized boolean removeSession(H5Session session) {
        return sessions.remove(session);
    }

    public synchronized H5Session getSession(String sessionId) {
        for (H5Session session : sessions) {
            if (sessionId != null && sessionId.equals(session.getId())) {
                return session;
            }
        }
        return null;
    }

    public synchronized H5Session getTopSession() {
        return sessions.isEmpty() ? null : sessions.peek();
    }

    public H5Page getTopH5Page() {
        H5Session session = getTopSession();
        return session == null ? null : session.getTopPage();
    }

    public synchronized void addH5PluginConfigList(List<H5PluginConfig> configs) {
        if (configs != null) {
            pluginConfigs.addAll(configs);
        }
    }

    public synchronized void addPluginConfig(H5PluginConfig config) {
        if (config != null) {
            pluginConfigs.add(config);
        }
    }

    public synchronized List<H5PluginConfig> getH5PluginConfigList() {
        return new ArrayList<>(pluginConfigs);
    }

    public synchronized void addEmbedViewConfig(List<H5EmbedViewConfig> configs) {
        if (configs != null) {
            embedViewConfigs.addAll(configs);
        }
    }

    public synchronized List<H5EmbedViewConfig> getEmbedViewConfigList() {
        return new ArrayList<>(embedViewConfigs);
    }

    public void savePackJson(String json) {
        packJson = json;
    }

    public String getPackJson() {
        return packJson;
    }

    /** No web engine is here to open a page: nothing starts. */
    public boolean startPage(Object app, H5Bundle bundle) {
        H5Log.w(TAG, "startPage: no web container engine, page not opened");
        return false;
    }

    /** No web engine is here to create a page: returns null. */
    public H5Page createPage(Activity activity, H5Bundle bundle) {
        H5Log.w(TAG, "createPage: no web container engine, page not created");
        return null;
    }

    @Override
    public void sendEvent(String action, JSONObject param) {
        sendEvent(new H5Event.Builder().action(action).param(param).target(this).build(), null);
    }

    /** Dispatches the event from its target node up to this service; true once a plugin handled it. */
    public boolean sendEvent(H5Event event, H5BridgeContext context) {
        H5CoreNode node = event.getTarget();
        while (node != null && node != this) {
            H5PluginManager manager = node.getPluginManager();
            if (manager != null && manager.handleEvent(event, context)) {
                return true;
            }
            node = node.getParent();
        }
        if (pluginManager.handleEvent(event, context)) {
            return true;
        }
        if (context != null) {
            context.sendError(event, H5Event.Error.NOT_FOUND);
        }
        return false;
    }
}
