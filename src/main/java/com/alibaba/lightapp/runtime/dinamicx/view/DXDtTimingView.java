/*
 * A text view that counts up from a start time and reports the elapsed string to an
 * OnTimingListener once per interval. It runs only while the view is attached, its window is
 * visible and the screen is on. startTiming supplies the start time and the listener. Attaching,
 * window visibility and screen broadcasts then start or stop a HandlerTimer, with mIsTimerStarted
 * preventing a double start and mCanStartTimer recording whether the timer may run. The view never
 * writes text itself; the listener decides what to show.
 */
package com.alibaba.lightapp.runtime.dinamicx.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.android.dinamic.view.HandlerTimer;
import com.taobao.android.dinamicx.view.DXNativeFastText;

import taurus.DateFormatHelper;
import taurus.TimeUtils;

/**
 * 通过定时刷新的微应用组件。
 */
class DXDtTimingView extends DXNativeFastText {
    /**
     * Tick period in milliseconds, passed to the HandlerTimer.
     */
    private static final int INTERVAL = 1000;

    interface OnTimingListener {
        void onTiming(String timing);
    }

    private boolean mIsTimerStarted;
    private OnTimingListener mOnTimingListener;
    private long mStartTimeMillis;
    private boolean mIsAttached;
    /**
     * Ticks that arrive after detaching are dropped instead of computing a value.
     */
    private HandlerTimer mTimer = new HandlerTimer(INTERVAL, new Runnable() {
        @Override
        public void run() {
            if (!isAttached()) {
                return;
            }
            computeTiming();
        }
    });

    /**
     * Screen off stops the timer and blocks restarts. On user present, the timer restarts only if
     * the view is currently shown.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mCanStartTimer = false;
                stopTimer();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mCanStartTimer = isShown();
                updateTimer(mCanStartTimer);
            }
        }
    };

    /**
     * Starts as true so that the first attach can start the timer before any visibility callback
     * arrives.
     */
    private boolean mCanStartTimer = true;

    public DXDtTimingView(Context context) {
        super(context);
    }

    public DXDtTimingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DXDtTimingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * When the timer is already running, it is not restarted; the new start time and listener
     * simply take effect at the next tick.
     */
    public void startTiming(long startTimeMillis, OnTimingListener onTimingListener) {
        mStartTimeMillis = startTimeMillis;
        mOnTimingListener = onTimingListener;
        if (!mIsTimerStarted && isAttached()) {
            updateTimer(mStartTimeMillis > 0);
        }
    }

    private void computeTiming() {
        long nowInMillis = TimeUtils.getCurrentTimeMillis();
        String timing;
        // Example: a start of 10000 and a now of 75500 give 65500 ms, and integer division turns
        // that into 65 seconds for formatDuration. A missing or future start shows "0:00".
        if (!isTimingValid(nowInMillis)) {
            timing = "0:00";
        } else {
            long intervalInMillis = nowInMillis - mStartTimeMillis;
            int intervalInSeconds = (int) (intervalInMillis / 1000L);
            timing = DateFormatHelper.formatDuration(intervalInSeconds, true);
        }

        if (mOnTimingListener != null) {
            mOnTimingListener.onTiming(timing);
        }
    }

    private boolean isTimingValid(long nowInMillis) {
        // The start must be positive and strictly in the past; a start equal to now counts as
        // invalid.
        return mStartTimeMillis > 0 && nowInMillis > mStartTimeMillis;
    }

    private boolean isTimingValid() {
        long nowInMillis = TimeUtils.getCurrentTimeMillis();
        return isTimingValid(nowInMillis);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttached = true;
        updateTimer(isTimingValid());
        registerBroadcastReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsAttached = false;
        stopTimer();
        unregisterBroadcastReceiver();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Any state other than VISIBLE blocks the timer and stops it.
        mCanStartTimer = (visibility == View.VISIBLE);
        updateTimer(mCanStartTimer);
    }

    public boolean isAttached() {
        return mIsAttached;
    }

    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered on attach and unregistered on detach, so the two calls are paired with the
        // view's time in a window.
        getContext().registerReceiver(mReceiver, filter);
    }

    private void unregisterBroadcastReceiver() {
        // Failures such as unregistering an unregistered receiver are swallowed, so detaching
        // never throws.
        try {
            getContext().unregisterReceiver(mReceiver);
        } catch (Exception e) {}
    }

    private void updateTimer(boolean shouldStartTimer) {
        if (shouldStartTimer) {
            startTimer();
        } else {
            stopTimer();
        }
    }

    private void startTimer() {
        // Does not start when no start time is set, when the timer is missing or already
        // running, or when visibility has blocked it.
        if (mStartTimeMillis <= 0) {
            return;
        }
        if (mTimer == null || mIsTimerStarted || !mCanStartTimer) {
            return;
        }
        mTimer.a(0);
        // The flag is set after the call, so a later startTimer returns early until stopTimer
        // clears it.
        mIsTimerStarted = true;
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.e();
        }
        // The flag is cleared even when mTimer is null, so a later start is not blocked.
        mIsTimerStarted = false;
    }
}
