/*
 * HTTP-DNS rewriting of page urls: a url whose host the HTTP-DNS service resolved is turned into
 * the same url on the resolved address (the web view then sends the original Host header). This
 * build has no HTTP-DNS service, so no host has a resolved address and every url stays as it is.
 * a(context) gives the helper, h(url) the rewritten url.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.content.Context;

public class HttpDnsHelper {

    private static final HttpDnsHelper INSTANCE = new HttpDnsHelper();

    public static HttpDnsHelper a(Context context) {
        return INSTANCE;
    }

    public String h(String url) {
        return url;
    }
}
