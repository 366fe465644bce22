/*
 * The runtime's entry to page preloading; the web page preloader does the work.
 */
package com.alibaba.lightapp.runtime.preload;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.dingtalk.runtimebase.models.PreloadModel;
import com.alibaba.lightapp.runtime.view.RuntimeWebViewLayout;

public class PreloadManager implements PreloadInterface<RuntimeWebViewLayout> {

    private static volatile PreloadManager sInstance;

    private final PreloadInterface<RuntimeWebViewLayout> mWebViewPreloader = new WebViewPreloadImpl();

    public static PreloadManager getInstance() {
        if (sInstance == null) {
            synchronized (PreloadManager.class) {
                if (sInstance == null) {
                    sInstance = new PreloadManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public int preloadPage(PreloadModel preloadModel) {
        return mWebViewPreloader.preloadPage(preloadModel);
    }

    @Override
    public int navToPreloadPage(Context context, PreloadModel preloadModel) {
        return mWebViewPreloader.navToPreloadPage(context, preloadModel);
    }

    @Override
    public boolean recyclePreloadPage(PreloadModel preloadModel) {
        return mWebViewPreloader.recyclePreloadPage(preloadModel);
    }

    @Override
    public RuntimeWebViewLayout getPreloadView(PreloadModel preloadModel) {
        return mWebViewPreloader.getPreloadView(preloadModel);
    }

    @Override
    public void updatePreloadModel(Activity activity, Bundle extras) {
        mWebViewPreloader.updatePreloadModel(activity, extras);
    }

    @Override
    public int getPageStatus(Object webView) {
        return mWebViewPreloader.getPageStatus(webView);
    }

    @Override
    public void clearPreloadPage() {
        mWebViewPreloader.clearPreloadPage();
    }

    @Override
    public void postPreloadPageKeepAlive(Bundle extras) {
        mWebViewPreloader.postPreloadPageKeepAlive(extras);
    }
}
