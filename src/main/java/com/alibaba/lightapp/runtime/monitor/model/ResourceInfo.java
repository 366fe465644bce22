/*
 * One resource a web page loaded, with how it was loaded (network, offline package, cache...),
 * kept in the RuntimeLog of the page.
 */
package com.alibaba.lightapp.runtime.monitor.model;

public class ResourceInfo {
    private String resUrl;
    private String loadType;

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public String getLoadType() {
        return loadType;
    }

    public void setLoadType(String loadType) {
        this.loadType = loadType;
    }

    @Override
    public String toString() {
        return "{resUrl=" + resUrl + ", loadType=" + loadType + "}";
    }
}
