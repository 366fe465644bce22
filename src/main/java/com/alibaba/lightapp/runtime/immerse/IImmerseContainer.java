/*
 * Contract that a half-screen container implements for a WebView light app: close, maximize and
 * minimize requests, nav-bar color, scroll-to-top, its WebView, title, UI callback registration
 * and activity results.
 */
package com.alibaba.lightapp.runtime.immerse;

import android.content.Intent;

import com.uc.webview.export.WebView;

/**
 * WV型轻应用在半屏容器打开后，容器需要实现此接口
 */
public interface IImmerseContainer {
    void handleClose();
    void handleCtnrMaximize();
    void handleCtnrMinimize();
    int getCtnrNavBarBackgroundColor();
    boolean canScrollToTop();

    /**
     * Nav bar is opaque unless an implementation overrides this.
     */
    default boolean isNavBarTranslucent() {
        return false;
    }

    WebView getImmerseWebView();

    void setTitle(String title);

    void setImmerseCtnrUICallback(IImmerseNavUICallback callback);

    default void doSizeChange() { }

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
