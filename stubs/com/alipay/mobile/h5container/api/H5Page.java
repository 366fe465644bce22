/*
 * Stand-in for the mPaaS Nebula H5Page (outside web container SDK): one page of the web container with its bridge,
 * params and views.
 */
package com.alipay.mobile.h5container.api;

import android.os.Bundle;
import android.view.View;

import com.alipay.mobile.nebula.webview.APWebView;

public interface H5Page extends H5CoreNode {
    interface H5PageHandler {
        boolean shouldExit();
    }

    Bundle getParams();

    String getUrl();

    H5Bridge getBridge();

    View getContentView();

    APWebView getWebView();

    boolean exitPage();

    void setHandler(H5PageHandler handler);
}
