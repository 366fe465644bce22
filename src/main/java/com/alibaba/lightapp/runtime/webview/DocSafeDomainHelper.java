/*
 * The hosts of the company's document service (the same doc hosts UrlRewriteHelper rewrites):
 * resources from them may be kept by the web network stack across hosts, and get an open
 * cross-origin header, in document web views. A URL is on them when its host is one of them or a
 * subdomain.
 */
package com.alibaba.lightapp.runtime.webview;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DocSafeDomainHelper {

    private static final String[] DOC_HOSTS = {"alidocs.corp.example", "docs.corp.example"};

    private static volatile Set<String> sDomains;

    public static void initConfig() {
        if (sDomains == null) {
            Set<String> domains = new HashSet<>();
            Collections.addAll(domains, DOC_HOSTS);
            sDomains = Collections.unmodifiableSet(domains);
        }
    }

    public static boolean isSafeDomain(String url) {
        initConfig();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase();
        for (String domain : sDomains) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }
}
