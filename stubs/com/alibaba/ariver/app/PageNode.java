/*
 * Stand-in for the Ariver PageNode (outside mini-app container SDK): the Page implementation, a node under its
 * AppNode with its URL, parameters, render and shown / paused state.
 */
package com.alibaba.ariver.app;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.api.node.Node;

public class PageNode extends Node implements Page {
    private final AppNode app;
    private final String pageURI;
    private final String originalURI;
    private final Bundle startParams;
    private final Bundle sceneParams;
    private PageContext pageContext;
    private Render render;
    private PageNode embedPage;
    private boolean shown;
    private boolean paused;
    private boolean exited;

    public PageNode(AppNode app, String url, Bundle startParams, Bundle sceneParams) {
        super(app);
        this.app = app;
        this.pageURI = url;
        this.originalURI = url;
        this.startParams = startParams != null ? startParams : new Bundle();
        this.sceneParams = sceneParams != null ? sceneParams : new Bundle();
        if (app != null) {
            app.pushPage(this);
        }
    }

    @Override
    public App getApp() {
        return app;
    }

    @Override
    public String getPageURI() {
        return pageURI;
    }

    @Override
    public String getOriginalURI() {
        return originalURI;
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
    public PageContext getPageContext() {
        return pageContext;
    }

    public void setPageContext(PageContext pageContext) {
        this.pageContext = pageContext;
    }

    @Override
    public Render getRender() {
        return render;
    }

    public void setRender(Render render) {
        this.render = render;
    }

    /** The page embedded in this one (shown inside it), or null. */
    public PageNode getEmbedPage() {
        return embedPage;
    }

    public void setEmbedPage(PageNode embedPage) {
        this.embedPage = embedPage;
    }

    @Override
    public void show(Bundle params) {
        if (params != null) {
            startParams.putAll(params);
        }
        shown = true;
    }

    @Override
    public void hide() {
        shown = false;
    }

    public boolean isShown() {
        return shown;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void pause() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Back on this page leaves it: the page exits and the one below becomes active. */
    @Override
    public boolean backPressed() {
        if (exited) {
            return false;
        }
        exit(true);
        return true;
    }

    @Override
    public void exit(boolean animated) {
        if (exited) {
            return;
        }
        exited = true;
        shown = false;
        if (app != null) {
            app.popPage(this);
        }
    }

    @Override
    public boolean isExited() {
        return exited;
    }
}
