/*
 * The web-view module's adapter, which the registry (ServiceRegistry3) keeps, as its own lookup
 * type, under the key "module_webview_impl": the web-view navigation interface (WebViewInterface)
 * as the app implements it. It overrides nothing yet, so it answers as WebViewInterface does.
 */
package com.alibaba.taurus.dingtalkadapter.user;

import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;

public class WebViewImpl extends WebViewInterface {
}
