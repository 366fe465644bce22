/*
 * Stand-in for the maker's Windmill page analyzer (a debugging overlay, not rebuilt here): the
 * page events it is given are recorded to the log; it adds no overlay, so wrapView gives null and
 * the page view is used as it is.
 */
package com.taobao.windmill.bundle.container.utils;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class WMLAnalyzerDelegate {

    private static final String TAG = "WMLAnalyzer";

    private final Context context;

    public WMLAnalyzerDelegate(Context context) {
        this.context = context;
    }

    public void onCreate() {
        Log.d(TAG, "onCreate");
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    public View wrapView(View view) {
        return null;
    }

    public void onRenderSuccess(Object containerId) {
        Log.d(TAG, "render success " + containerId);
    }

    public void onRenderError(Object instance, String errorCode, String errorMsg) {
        Log.w(TAG, "render error " + errorCode + ": " + errorMsg);
    }

    public void onTouchEvent(MotionEvent event) {
    }

    public void commitPerformance(String json) {
        Log.i(TAG, "performance " + json);
    }
}
