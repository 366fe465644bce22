/*
 * One web page of a runtime container: its navigation id (unique within the process unless the
 * page sets its own), the url to load, the title to show before the page gives one, and the
 * preload entry when the page was prepared ahead. Passed to page fragments as a Serializable
 * argument.
 */
package com.alibaba.lightapp.runtime.model;

import com.alibaba.dingtalk.runtimebase.models.PreloadModel;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

public class WebViewModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final AtomicLong sNextId = new AtomicLong(1);

    private String id;
    private String url;
    private String title;
    private PreloadModel preloadModel;

    public WebViewModel() {
        id = "nav_" + sNextId.getAndIncrement();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public PreloadModel getPreloadModel() {
        return preloadModel;
    }

    public void setPreloadModel(PreloadModel preloadModel) {
        this.preloadModel = preloadModel;
    }
}
