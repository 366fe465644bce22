/*
 * Stand-in for the Weex analyzer, the outside debug overlay that WMLActivityDelegate attaches to a
 * Windmill page outside release mode. The analyzer itself is not in the tree: this delegate follows
 * the page's lifecycle (whether it is shown) and consumes no touch or key, so the page's own
 * handling always runs.
 */
package com.alibaba.lightapp.runtime.weex;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class WXAnalyzerDelegate {

    private final Activity mActivity;
    private boolean mShown;

    public WXAnalyzerDelegate(Activity activity) {
        mActivity = activity;
    }

    public void onCreate() {
        mShown = false;
    }

    public void onStart() {
    }

    public void onResume() {
        mShown = mActivity != null && !mActivity.isFinishing();
    }

    public void onPause() {
        mShown = false;
    }

    public void onStop() {
    }

    public void onDestroy() {
        mShown = false;
    }

    public void onReceiveTouchEvent(MotionEvent event) {
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}
