/*
 * Preloading of pages before the user opens them: load a page in the background, open it from
 * there, give it back, hand out its preloaded view, bind it to the activity that shows it, keep
 * it alive for a while after it is left, and drop all preloaded pages.
 */
package com.alibaba.lightapp.runtime.preload;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.dingtalk.runtimebase.models.PreloadModel;

public interface PreloadInterface<T> {

    int preloadPage(PreloadModel preloadModel);

    int navToPreloadPage(Context context, PreloadModel preloadModel);

    boolean recyclePreloadPage(PreloadModel preloadModel);

    T getPreloadView(PreloadModel preloadModel);

    void updatePreloadModel(Activity activity, Bundle extras);

    int getPageStatus(Object webView);

    void clearPreloadPage();

    void postPreloadPageKeepAlive(Bundle extras);
}
