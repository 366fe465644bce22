/*
 * Stand-in for the Ariver AppManager (outside mini-app container SDK): the root node holding the stack of
 * running apps, found by app id.
 */
package com.alibaba.ariver.app.api;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.kernel.api.node.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class AppManager extends Node {
    private final List<App> appStack = new ArrayList<>();

    public AppManager() {
        super(null);
    }

    public synchronized void addApp(App app) {
        appStack.remove(app);
        appStack.add(app);
        if (app instanceof AppNode) {
            ((AppNode) app).setParentNode(this);
        }
    }

    public synchronized boolean removeApp(App app) {
        return appStack.remove(app);
    }

    /** A copy of the running apps, bottom to top. */
    public synchronized Stack<App> getAppStack() {
        Stack<App> copy = new Stack<>();
        copy.addAll(appStack);
        return copy;
    }

    public synchronized App getTopApp() {
        return appStack.isEmpty() ? null : appStack.get(appStack.size() - 1);
    }

    public synchronized App findAppByAppId(String appId) {
        for (int i = appStack.size() - 1; i >= 0; i--) {
            App app = appStack.get(i);
            if (appId != null && appId.equals(app.getAppId())) {
                return app;
            }
        }
        return null;
    }
}
