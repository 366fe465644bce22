/*
 * A micro app whose pages go through the safe tunnel: its app id and corp, the hosts that belong
 * to it (from its home page, plus any added), and whether its resources are intercepted at all
 * and whether only packaged (HPM) resources may be served.
 */
package com.alibaba.lightapp.runtime.safeTunnel;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SafeTunnelMicroAppInfo {

    public String appId;
    public String corpId;
    public String homepage;

    private final List<String> mSafeHosts = new CopyOnWriteArrayList<>();
    private final List<String> mOpenLinkHosts = new CopyOnWriteArrayList<>();
    private boolean mIntercept = true;
    private boolean mOnlyHpm;

    public SafeTunnelMicroAppInfo(String appId) {
        this.appId = appId;
    }

    public boolean isIntercept() {
        return mIntercept;
    }

    public void setIntercept(boolean intercept) {
        mIntercept = intercept;
    }

    public boolean isOnlyHpm() {
        return mOnlyHpm;
    }

    public void setOnlyHpm(boolean onlyHpm) {
        mOnlyHpm = onlyHpm;
    }

    /** Hosts of the app's own pages and resources, lower case. */
    public List<String> getSafeHosts() {
        return Collections.unmodifiableList(mSafeHosts);
    }

    public void addSafeHost(String host) {
        if (host != null && !host.isEmpty() && !mSafeHosts.contains(host.toLowerCase())) {
            mSafeHosts.add(host.toLowerCase());
        }
    }

    /** Hosts outside the app that its pages may still open as links. */
    public List<String> getOpenLinkHosts() {
        return Collections.unmodifiableList(mOpenLinkHosts);
    }

    public void addOpenLinkHost(String host) {
        if (host != null && !host.isEmpty() && !mOpenLinkHosts.contains(host.toLowerCase())) {
            mOpenLinkHosts.add(host.toLowerCase());
        }
    }
}
