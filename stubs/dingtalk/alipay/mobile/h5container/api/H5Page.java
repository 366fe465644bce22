/*
 * Stand-in for the Nebula H5Page (outside web container SDK): one page of the web container, in a session, with
 * its bridge, params, web view and title bar, and the extras the page's JS APIs leave on it (getExtra).
 */
package dingtalk.alipay.mobile.h5container.api;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import dingtalk.alipay.mobile.nebula.view.H5TitleView;
import dingtalk.alipay.mobile.nebula.webview.APWebView;

public interface H5Page extends H5CoreNode {
    interface H5PageHandler {
        boolean shouldExit();
    }

    H5Session getSession();

    H5Context getContext();

    View getContentView();

    View getRootView();

    void setRootView(View view);

    void loadUrl(String url);

    String getUrl();

    H5Bridge getBridge();

    Bundle getParams();

    Object getExtra(String key);

    APWebView getWebView();

    H5TitleView getH5TitleBar();

    void setH5TitleBar(H5TitleView titleBar);

    boolean exitPage();

    void setHandler(H5PageHandler handler);

    H5PageData getPageData();

    boolean pageIsClose();

    void sendExitEvent();

    void applyParamsIfNeed();

    void onRelease();
}
