/*
 * One work portal of the portal list: its id and the url the work tab loads for it. Two items are
 * equal when both match, which is what WorkKeys compares portal lists by.
 */
package com.alibaba.taurus.web.core.utils;

import android.text.TextUtils;

public class PortalItem {

    private long portalId;
    private String url;

    public long getPortalId() {
        return portalId;
    }

    public void setPortalId(long portalId) {
        this.portalId = portalId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PortalItem)) {
            return false;
        }
        PortalItem other = (PortalItem) o;
        return portalId == other.portalId && TextUtils.equals(url, other.url);
    }

    @Override
    public int hashCode() {
        return 31 * Long.hashCode(portalId) + (url == null ? 0 : url.hashCode());
    }
}
