/*
 * Base of the runtime's web page activities. Besides the common activity behaviour it watches for
 * screenshots while this page is in use: plugins and delegates add listeners, the detector runs
 * while there is at least one, and each screenshot path is handed to all of them. It also keeps
 * mSaveInstanceState, true from onSaveInstanceState until the activity is started again, while
 * fragment transactions must not run, and mResumed, true between onResume and onPause.
 */
package com.alibaba.lightapp.runtime.activity;

import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.lightapp.runtime.util.ScreenShotDetector;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebViewBaseActivity extends DingtalkBaseActivity {

    private final List<ScreenShotDetector.IScreenShotDetectorListener> mScreenShotListeners = new CopyOnWriteArrayList<>();
    private ScreenShotDetector mScreenShotDetector;
    protected boolean mSaveInstanceState;
    protected boolean mResumed;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The web pages lay out their own title bar: the base bar above it stays hidden.
        hideToolbar();
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
    }

    @Override
    public void onPause() {
        mResumed = false;
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mSaveInstanceState = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        mSaveInstanceState = false;
        super.onStart();
    }

    @Override
    protected void onPostResume() {
        mSaveInstanceState = false;
        super.onPostResume();
    }

    public void addScreenShotDetectorListener(ScreenShotDetector.IScreenShotDetectorListener listener) {
        if (listener == null || mScreenShotListeners.contains(listener)) {
            return;
        }
        mScreenShotListeners.add(listener);
        if (mScreenShotDetector == null) {
            mScreenShotDetector = new ScreenShotDetector(this);
            mScreenShotDetector.setScreenShotDetectorListener(new ScreenShotDetector.IScreenShotDetectorListener() {
                @Override
                public void onDetected(String path) {
                    for (ScreenShotDetector.IScreenShotDetectorListener l : mScreenShotListeners) {
                        l.onDetected(path);
                    }
                }
            });
            mScreenShotDetector.startDetect();
        }
    }

    public void removeScreenShotDetectorListener(ScreenShotDetector.IScreenShotDetectorListener listener) {
        mScreenShotListeners.remove(listener);
        if (mScreenShotListeners.isEmpty()) {
            stopScreenShotDetector();
        }
    }

    @Override
    public void onDestroy() {
        mScreenShotListeners.clear();
        stopScreenShotDetector();
        super.onDestroy();
    }

    private void stopScreenShotDetector() {
        if (mScreenShotDetector != null) {
            mScreenShotDetector.stopDetect();
            mScreenShotDetector = null;
        }
    }
}
