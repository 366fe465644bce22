/*
 * Zooms the scan camera in gradually when the decoder finds a code too small in the frame:
 * startAutoZoom raises the zoom one step per tick on the main thread, through the zoom observer,
 * until the requested number of steps is reached; stopAutoZoom cancels what is left.
 */
package com.alibaba.lightapp.runtime.view.scan;

import android.os.Handler;
import android.os.Looper;

public class ScanAutoZoomOperator {

    private static final long STEP_INTERVAL_MS = 30L;

    private final IScanZoomObserver mZoomObserver;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Zoom already reached by auto zoom; later runs continue from it. */
    private int mCurrentZoom;
    private int mTargetZoom;

    private final Runnable mStepRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCurrentZoom >= mTargetZoom || mZoomObserver == null) {
                return;
            }
            mCurrentZoom++;
            mZoomObserver.setZoom(mCurrentZoom);
            if (mCurrentZoom < mTargetZoom) {
                mHandler.postDelayed(this, STEP_INTERVAL_MS);
            }
        }
    };

    public ScanAutoZoomOperator(IScanZoomObserver zoomObserver) {
        mZoomObserver = zoomObserver;
    }

    /**
     * Zooms in by steps, starting after delayMs.
     */
    public void startAutoZoom(int steps, int delayMs) {
        mHandler.removeCallbacks(mStepRunnable);
        if (steps <= 0) {
            return;
        }
        mTargetZoom = mCurrentZoom + steps;
        mHandler.postDelayed(mStepRunnable, Math.max(0, delayMs));
    }

    public void stopAutoZoom() {
        mHandler.removeCallbacks(mStepRunnable);
        mTargetZoom = mCurrentZoom;
    }
}
