/*
 * Stand-in for H5ContentProvider of the Alipay Nebula web container (outside code that no registry serves):
 * serves a page's resources from the offline app package instead of the network; null = not in the package.
 */
package com.alipay.mobile.nebula.appcenter.api;

import android.webkit.WebResourceResponse;

public interface H5ContentProvider {
    WebResourceResponse getContent(String url);
}
