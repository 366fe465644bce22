/*
 * Keeps the safe tunnel state of the web pages that are open: which page host belongs to which
 * safe-tunnel micro app (set when a page of such an app opens, from the org app info), and the
 * common domains every safe-tunnel app may reach (fetched once from the server). Pages of such an
 * app may only navigate within the app's hosts (or its allowed links); their resources outside
 * the common domains go over the long link (LWP) unless only packaged resources are allowed.
 */
package com.alibaba.lightapp.runtime.safeTunnel;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.rpc.CommonIServiceImpl;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.DataCallback;

public class SafeTunnelManager {

    private static final String TAG = "SafeTunnel";

    private static volatile SafeTunnelManager sInstance;

    /** Page host (lower case) to the safe-tunnel app its pages belong to. */
    private final Map<String, SafeTunnelMicroAppInfo> mInfoByHost = new ConcurrentHashMap<>();
    private final List<String> mCommonDomains = new CopyOnWriteArrayList<>();
    private volatile boolean mDomainsLoading;

    public static SafeTunnelManager getInterfaceImpl() {
        if (sInstance == null) {
            synchronized (SafeTunnelManager.class) {
                if (sInstance == null) {
                    sInstance = new SafeTunnelManager();
                    sInstance.loadCommonDomains();
                }
            }
        }
        return sInstance;
    }

    private void loadCommonDomains() {
        if (mDomainsLoading || !mCommonDomains.isEmpty()) {
            return;
        }
        mDomainsLoading = true;
        try {
            new CommonIServiceImpl().getSafeTunnelDomains(new DataCallback<List<String>>() {
                @Override
                public void onDataReceived(List<String> data) {
                    mDomainsLoading = false;
                    if (data != null) {
                        for (String domain : data) {
                            if (!TextUtils.isEmpty(domain)) {
                                mCommonDomains.add(domain.trim().toLowerCase());
                            }
                        }
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    mDomainsLoading = false;
                    RuntimeTrace.trace(TAG, "loadCommonDomains", "failed", "code=", code, "reason=", reason);
                }
            });
        } catch (RuntimeException e) {
            mDomainsLoading = false;
            RuntimeTrace.trace(TAG, "loadCommonDomains", "failed", e.toString());
        }
    }

    /**
     * Marks the page's host as belonging to the app when the org knows the app as a safe-tunnel
     * app; other apps leave the page outside the tunnel.
     */
    public void setSafeTunnelAppInfoByAppId(String pageUrl, String appId) {
        String host = host(pageUrl);
        if (host == null || TextUtils.isEmpty(appId)) {
            return;
        }
        MicroAPPObject app = OAInterface.getInterfaceImpl().getSafeTunnelAppInfoByAppId(appId);
        if (app == null) {
            mInfoByHost.remove(host);
            return;
        }
        SafeTunnelMicroAppInfo info = new SafeTunnelMicroAppInfo(appId);
        info.corpId = app.corpId;
        info.homepage = app.homepage;
        info.addSafeHost(host);
        info.addSafeHost(host(app.homepage));
        mInfoByHost.put(host, info);
        loadCommonDomains();
    }

    public SafeTunnelMicroAppInfo getMicroInfoByCurrentUrl(String currentUrl) {
        String host = host(currentUrl);
        return host == null ? null : mInfoByHost.get(host);
    }

    public String getSafeTunnelAppIdByPageUrl(String pageUrl) {
        SafeTunnelMicroAppInfo info = getMicroInfoByCurrentUrl(pageUrl);
        return info == null ? null : info.appId;
    }

    /** Links that are not web links (app schemes, about:, data:) are not the tunnel's concern. */
    public boolean isInSafePaths(String url, SafeTunnelMicroAppInfo info) {
        if (info == null || !isWeb(url)) {
            return true;
        }
        return matches(host(url), info.getSafeHosts());
    }

    public boolean isInSafeOpenLinkPaths(String url, SafeTunnelMicroAppInfo info) {
        return info != null && matches(host(url), info.getOpenLinkHosts());
    }

    /** Resources on the common domains every safe-tunnel app may reach directly. */
    public boolean isInSafeThirdORCommonPaths(SafeTunnelMicroAppInfo info, String url) {
        return info != null && matches(host(url), mCommonDomains);
    }

    /** A resource of the app's own hosts goes over the long link, unless only packages may serve. */
    public boolean isOnHttpOverLwp(String appId, String url, boolean inSafePaths, boolean onlyHpm) {
        return !TextUtils.isEmpty(appId) && isWeb(url) && inSafePaths && !onlyHpm;
    }

    public void safeTunnelTrace(String url, String flag) {
        RuntimeTrace.trace(TAG, url, flag);
    }

    public void motuCommit(String appId, String url, String flag) {
        RuntimeStatistics.commitSafeTunnelResFrom(appId, "", url, flag);
    }

    /** Forgets which pages belong to which app; the common domains stay. */
    public void destroyCache() {
        mInfoByHost.clear();
    }

    private static boolean matches(String host, List<String> domains) {
        if (host == null || domains == null) {
            return false;
        }
        for (String domain : domains) {
            String d = domain.startsWith(".") ? domain.substring(1) : domain;
            if (host.equals(d) || host.endsWith("." + d)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isWeb(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private static String host(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String host = Uri.parse(url).getHost();
        return TextUtils.isEmpty(host) ? null : host.toLowerCase();
    }
}
