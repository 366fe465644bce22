/*
 * Serves web page requests from an offline package: tells whether a request belongs to a page
 * that jumped elsewhere, whether interception is on for it, whether it should be intercepted, and
 * gives the offline response.
 */
package com.alibaba.lightapp.runtime.webview.offline;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

public interface IH5Interceptor {

    boolean isWebJumped(WebResourceRequest request);

    boolean enableWebIntercept(WebResourceRequest request);

    boolean shouldIntercept(WebResourceRequest request);

    WebResourceResponse getOfflineResponse(WebResourceRequest request);
}
