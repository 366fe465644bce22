/*
 * A progress bar with a time label that blinks periodically. While the view is attached,
 * blinkRunnable runs every 3000 ms. Below the maximum it fades the label in and out; at or past
 * the maximum it hides the label and blinks a foreground overlay instead. Progress setters store
 * values and post updateProgressRunnable, which clamps progress, slides the label along the bar
 * and updates the ProgressBar. setProgressMax should be called first, since label positioning is
 * skipped while the maximum is zero.
 */
package com.alibaba.android.teleconf.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import taurus.MainThreadHandler;
import taurus.R;

/**
 * 自定义进度条，为了实现周期性闪动时间效果
 *
 */
public class TeleConfProgressBar extends RelativeLayout {

    private TextView timeView;
    private ProgressBar progressBar;
    private View progressFg;
    private AnimatorSet progressFgBlinkSet;
    private AnimatorSet timeBlinkSet;

    private String progressLabel;
    private int progress;
    private int maxProgress;
    private Context context;

    /**
     * Each fade lasts 1000 ms, so one blink (fade in, then fade out) takes 2000 ms of each 3000 ms
     * cycle. The blinking view stays transparent for the remaining 1000 ms.
     */
    private static final int ANIMATION_DURATION_MS = 1000;
    private static final int BLINK_INTERVAL_MS = 3000;

    public TeleConfProgressBar(Context context) {
        this(context, null);
    }

    public TeleConfProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.teleconf_time_progress_bar_v2, this, true);
        timeView = (TextView) findViewById(R.id.conf_time);
        progressBar = (ProgressBar) findViewById(R.id.conf_time_progress);
        progressFg = findViewById(R.id.conf_progress_fg);

        ValueAnimator fgFadeOut = ObjectAnimator.ofFloat(progressFg, "alpha", 1.f, 0.f);
        fgFadeOut.setDuration(ANIMATION_DURATION_MS);
        fgFadeOut.setInterpolator(new AccelerateDecelerateInterpolator());
        ValueAnimator timeFadeOut = ObjectAnimator.ofFloat(timeView, "alpha", 1.f, 0.f);
        timeFadeOut.setDuration(ANIMATION_DURATION_MS);
        timeFadeOut.setInterpolator(new AccelerateDecelerateInterpolator());

        ValueAnimator fgFadeIn = ObjectAnimator.ofFloat(progressFg, "alpha", 0.f, 1.f);
        fgFadeIn.setDuration(ANIMATION_DURATION_MS);
        fgFadeIn.setInterpolator(new AccelerateDecelerateInterpolator());
        ValueAnimator timeFadeIn = ObjectAnimator.ofFloat(timeView, "alpha", 0.f, 1.f);
        timeFadeIn.setDuration(ANIMATION_DURATION_MS);
        timeFadeIn.setInterpolator(new AccelerateDecelerateInterpolator());

        // 进度条闪动效果
        progressFgBlinkSet = new AnimatorSet();
        // The fade-in plays first because the fade-out ends at alpha 0, so each cycle starts and
        // ends invisible.
        progressFgBlinkSet.play(fgFadeIn).before(fgFadeOut);
        // 进度条文字闪动效果
        timeBlinkSet = new AnimatorSet();
        timeBlinkSet.play(timeFadeIn).before(timeFadeOut);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the blink loop once the view is attached. Removing the same runnable on detach
        // stops the loop that run() keeps re-posting.
        MainThreadHandler.getInstance().post(blinkRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MainThreadHandler.getInstance().removeCallbacks(blinkRunnable);
    }

    private Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            // The branch is chosen again on every cycle, so reaching maxProgress switches from
            // label blinking to bar blinking at the next tick. With max and progress both still 0,
            // the bar branch is taken.
            if (progress < maxProgress) {
                // 进度文字闪动
                timeView.setVisibility(VISIBLE);
                progressFg.setVisibility(GONE);
                timeBlinkSet.start();
            } else {
                // 进度条闪动
                timeView.setVisibility(GONE);
                progressFg.setVisibility(VISIBLE);
                progressFgBlinkSet.start();
            }
            // Re-posting itself after each start is what makes the blink periodic.
            MainThreadHandler.getInstance().postDelayed(this, BLINK_INTERVAL_MS);
        }
    };

    public void setProgressMax(int max) {
        if (max < 0) {
            return;
        }
        maxProgress = max;
        if (progressBar != null) {
            progressBar.setMax(maxProgress);
        }
    }

    public void setProgressWithLabel(int progress, String label) {
        // Negative progress or an empty label is rejected, and both fields stay unchanged.
        if (progress < 0 || TextUtils.isEmpty(label)) {
            return;
        }
        this.progress = progress;
        this.progressLabel = label;
        // The view work runs later through the main handler, not inside this call.
        MainThreadHandler.getInstance().post(updateProgressRunnable);
    }

    public void setProgress(int progress) {
        if (progress < 0) {
            return;
        }
        this.progress = progress;
        MainThreadHandler.getInstance().post(updateProgressRunnable);
    }

    private Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (timeView == null || progressBar == null) {
                return;
            }
            if (progressLabel != null) {
                timeView.setText(progressLabel);
            }
            // Progress above the maximum is clamped, and the label keeps its previous position for
            // this pass. For example, progress 70 with max 60 becomes 60 before the bar is set.
            if (progress > maxProgress) {
                progress = maxProgress;
            } else {
                int barWidth = timeView.getWidth();
                int progressWidth = progressBar.getWidth();
                // skip positioning while no maximum is set, to avoid dividing by zero
                if (barWidth > 0 && progressWidth > 0 && maxProgress > 0) {
                    RelativeLayout.LayoutParams params = (LayoutParams) timeView.getLayoutParams();
                    // Puts the label's right edge at the progress point. A 300 px bar at progress
                    // 30 of 60 with a 50 px label gives 300 * 30 / 60 - 50 = 100 px. Early
                    // progress gives a negative margin.
                    int leftMargin = progressWidth * progress / maxProgress - barWidth;
                    params.leftMargin = leftMargin;
                    timeView.setLayoutParams(params);
                }
            }
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
        }
    };
}
