/*
 * Stand-in for the Nebula H5SessionImpl (outside web container SDK): a session's page stack: pages are pushed
 * and removed, the top one is the current page; the web content provider serves the session's offline package.
 */
package dingtalk.alipay.mobile.nebulacore.core;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import java.util.Stack;

import dingtalk.alipay.mobile.h5container.api.H5CoreNode;
import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.h5container.api.H5PluginManager;
import dingtalk.alipay.mobile.h5container.api.H5Scenario;
import dingtalk.alipay.mobile.h5container.api.H5Session;
import dingtalk.alipay.mobile.nebula.appcenter.api.H5ContentProvider;

public class H5SessionImpl implements H5Session {
    private final String id;
    private final Bundle params;
    private final Stack<H5Page> pages = new Stack<>();
    private final H5PluginManager pluginManager = new H5PluginManager();
    private H5CoreNode parent;
    private H5Scenario scenario;
    private H5ContentProvider webProvider;

    public H5SessionImpl(String id, Bundle params) {
        this.id = id;
        this.params = params != null ? params : new Bundle();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Bundle getParams() {
        return params;
    }

    @Override
    public synchronized Stack<H5Page> getPages() {
        return pages;
    }

    @Override
    public synchronized H5Page getTopPage() {
        return pages.isEmpty() ? null : pages.peek();
    }

    @Override
    public synchronized void addPage(H5Page page) {
        if (page != null && !pages.contains(page)) {
            pages.push(page);
            page.setParent(this);
        }
    }

    @Override
    public synchronized boolean removePage(H5Page page) {
        return pages.remove(page);
    }

    @Override
    public H5Scenario getScenario() {
        return scenario;
    }

    @Override
    public void setScenario(H5Scenario scenario) {
        this.scenario = scenario;
    }

    @Override
    public H5ContentProvider getWebProvider() {
        return webProvider;
    }

    public void setWebProvider(H5ContentProvider webProvider) {
        this.webProvider = webProvider;
    }

    /** Exits every page, top first; true when the session is left empty. */
    @Override
    public boolean exitSession() {
        H5Page page;
        while ((page = getTopPage()) != null) {
            page.exitPage();
            removePage(page);
        }
        return true;
    }

    @Override
    public H5CoreNode getParent() {
        return parent;
    }

    @Override
    public void setParent(H5CoreNode parent) {
        this.parent = parent;
    }

    @Override
    public H5PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public void sendEvent(String action, JSONObject param) {
        H5CoreNode p = parent;
        if (p != null) {
            p.sendEvent(action, param);
        }
    }
}
