package com.alibaba.lightapp.runtime.moban.override;

import com.uc.webview.export.WebView;

/**
 * WebView Override Url处理Handler
 */
public interface IOverrideUrlHandler {

    /**
     * Override Url处理
     *
     * @param webView 触发override url的webview
     * @param url 即将加载此url
     * @return 处理结果，包含是否继续交给后续handler处理以及是否需要关闭当前webview
     */
    HandleResult handlerOverrideUrl(WebView webView, String url);

}
