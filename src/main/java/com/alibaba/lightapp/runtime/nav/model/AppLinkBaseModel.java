/*
 * An app link as parsed from its url: the link itself, its path, the lowest client version it
 * needs and the url to fall back to. Subclasses add what each kind of target (web page, mini app,
 * app) needs.
 */
package com.alibaba.lightapp.runtime.nav.model;

public class AppLinkBaseModel {

    private final String appLink;
    private String path;
    private String minVersion;
    private String fallbackUrl;

    public AppLinkBaseModel(String appLink) {
        this.appLink = appLink;
    }

    /**
     * Copies the link and its parsed parts from another model.
     */
    protected AppLinkBaseModel(AppLinkBaseModel base) {
        this(base != null ? base.appLink : null);
        if (base != null) {
            path = base.path;
            minVersion = base.minVersion;
            fallbackUrl = base.fallbackUrl;
        }
    }

    public String getAppLink() {
        return appLink;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{appLink=" + appLink + ", path=" + path
                + ", minVersion=" + minVersion + ", fallbackUrl=" + fallbackUrl + "}";
    }
}
