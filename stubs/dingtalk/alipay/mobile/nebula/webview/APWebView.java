/*
 * Stand-in for the Nebula APWebView (outside web container SDK): the web view of a page, whatever kernel it is.
 */
package dingtalk.alipay.mobile.nebula.webview;

import android.view.View;

public interface APWebView {
    View getView();

    APWebSettings getSettings();

    void loadUrl(String url);
}
