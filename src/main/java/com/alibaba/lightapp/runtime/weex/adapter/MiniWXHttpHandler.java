/*
 * Serves Weex requests for mini apps from a local content provider instead of the network.
 * handleRequest looks up a provider for the request URL and asks getContent for a bundle. When a
 * bundle is found, it reports a synthetic 200 response carrying the bundle bytes to the listener
 * and returns true; in every other case it returns false.
 */
package com.alibaba.lightapp.runtime.weex.adapter;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.net.Utils;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import dingtalk.alipay.mobile.nebula.appcenter.api.H5ContentProvider;

import java.util.HashMap;
import java.util.List;

import taurus.StringUtils2;

public class MiniWXHttpHandler implements IDDWXHttpHandler {
    public static final String MINI_HOST_SUFFIX = ".eco.miniapp.example";
    public static final String ASSETS_DIR = "/weex_assets/";
    private static final String DEFAULT_FILE_NAME = "index.weex.bundle.js";

    @Override
    public boolean handleRequest(WXRequest request, IWXHttpAdapter.OnHttpListener OnHttpListener) {
        // handle turns true only after the listener has been given the full response; any
        // Throwable before that, including one raised while reading the stream, is printed and
        // leaves it false.
        boolean handle = false;
        try {
            H5ContentProvider provider = MiniAppUtil.getContentProvider(request.url);

            if (provider != null) {
                WebResourceResponse resp = getContent(provider, request.url);

                if (resp != null) {
                    WXResponse response = new WXResponse();
                    response.statusCode = "200";
                    if (OnHttpListener != null) {
                        // Headers are reported first, as an empty map; the body is read and the
                        // finish callback fires only afterwards.
                        OnHttpListener.onHeadersReceived(200, new HashMap<String, List<String>>());
                    }

                    response.originalData = Utils.readStream(resp.getData());

                    if (OnHttpListener != null) {
                        OnHttpListener.onHttpFinish(response);
                    }
                    handle = true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return handle;
    }

    private WebResourceResponse getContent(H5ContentProvider provider, String originUrl) {
        Uri uri = Uri.parse(originUrl);

        String prefix = StringUtils2.concat("https://", uri.getHost(), ASSETS_DIR);

        WebResourceResponse resp = provider.getContent(StringUtils2.concat(prefix, DEFAULT_FILE_NAME));
        if (resp != null) {
            return resp;
        }

        String fragment = uri.getFragment();

        if (fragment != null) {
            String pageUrl = MiniAppUtil.getOriginalPagePath(fragment);

            String url;
            if (pageUrl.endsWith(".js")) {
                url = StringUtils2.concat(prefix, pageUrl.replaceAll("/", "-"));
            } else {
                url = StringUtils2.concat(prefix, pageUrl.replaceAll("/", "-"), ".js");
            }
            resp = provider.getContent(url);

            if (resp != null) {
                return resp;
            }
        }
        return null;
    }

}
