/*
 * Stand-in for the Ariver AppNode (outside mini-app container SDK): the App implementation, a node whose
 * children are the app's pages; the last pushed page is the active one, exit pops and finalizes them.
 */
package com.alibaba.ariver.app;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.EngineProxy;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.multiinstance.InstanceType;

public class AppNode extends Node implements App {
    private static volatile boolean sFromNaviBackMini;

    private final InstanceType instanceType;
    private String appId;
    private String appVersion;
    private String appType;
    private Bundle startParams = new Bundle();
    private Bundle sceneParams = new Bundle();
    private AppContext appContext;
    private EngineProxy engineProxy;
    private boolean exited;

    public AppNode(AppManager appManager, InstanceType instanceType) {
        super(appManager);
        this.instanceType = instanceType;
    }

    public AppNode(String appId, Bundle startParams, Bundle sceneParams) {
        super(null);
        this.instanceType = InstanceType.DINGTALK;
        this.appId = appId;
        if (startParams != null) {
            this.startParams = startParams;
        }
        if (sceneParams != null) {
            this.sceneParams = sceneParams;
        }
    }

    public static void setFromNaviBackMini(boolean fromNaviBackMini) {
        sFromNaviBackMini = fromNaviBackMini;
    }

    public static boolean isFromNaviBackMini() {
        return sFromNaviBackMini;
    }

    public InstanceType getInstanceType() {
        return instanceType;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @Override
    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    @Override
    public String getStartUrl() {
        String url = startParams.getString("url");
        return url != null ? url : startParams.getString("page");
    }

    @Override
    public Bundle getStartParams() {
        return startParams;
    }

    @Override
    public Bundle getSceneParams() {
        return sceneParams;
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    public void setAppContext(AppContext appContext) {
        this.appContext = appContext;
    }

    @Override
    public EngineProxy getEngineProxy() {
        return engineProxy;
    }

    public void setEngineProxy(EngineProxy engineProxy) {
        this.engineProxy = engineProxy;
    }

    public void pushPage(Page page) {
        if (page instanceof Node) {
            pushChild((Node) page);
        }
    }

    public boolean popPage(Page page) {
        return page instanceof Node && removeChild((Node) page);
    }

    @Override
    public Page getActivePage() {
        int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            Node child = getChildAt(i);
            if (child instanceof Page) {
                return (Page) child;
            }
        }
        return null;
    }

    @Override
    public boolean isExited() {
        return exited;
    }

    /** Whether the active page is the app's first (no page below it). */
    @Override
    public boolean isFirstPage() {
        return getChildCount() <= 1;
    }

    @Override
    public void restart(Bundle startParams, Bundle sceneParams) {
        Page page;
        while ((page = getActivePage()) != null) {
            page.exit(false);
            popPage(page);
        }
        this.startParams = startParams != null ? startParams : new Bundle();
        this.sceneParams = sceneParams != null ? sceneParams : new Bundle();
        exited = false;
    }

    @Override
    public void exit() {
        Page page;
        while ((page = getActivePage()) != null) {
            page.exit(false);
            popPage(page);
        }
        exited = true;
        if (getParentNode() instanceof AppManager) {
            ((AppManager) getParentNode()).removeApp(this);
        }
    }
}
