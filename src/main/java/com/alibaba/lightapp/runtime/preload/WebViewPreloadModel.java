/*
 * One preloaded web page: what was asked to be preloaded, the view that holds the loaded page,
 * and the activity that shows it once it has been opened.
 */
package com.alibaba.lightapp.runtime.preload;

import android.app.Activity;
import android.view.View;

import com.alibaba.dingtalk.runtimebase.models.PreloadModel;

class WebViewPreloadModel {
    PreloadModel preloadModel;
    View view;
    Activity activity;
}
