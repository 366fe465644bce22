/*
 * Shows an integer in a single text view. When the value changes, it counts from the shown number
 * to the new one with a short linear animation. setDefaultValue sets the starting number without
 * animating. setText reads the number currently displayed and animates toward the target.
 */
package com.alibaba.android.teleconf.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import taurus.R;

public class TeleConfTimeView extends RelativeLayout {
    private TextView textView;
    private int currentValue;
    private int targetValue;

    public TeleConfTimeView(Context context) {
        this(context, null);
    }

    public TeleConfTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.teleconf_time_remain_mins, this, true);
        textView = (TextView) findViewById(R.id.text_content);
    }

    public void setIncludeFontPadding(boolean include) {
        if (textView != null) {
            textView.setIncludeFontPadding(include);
        }
    }

    public void setDefaultValue(int value) {
        // Zero and negative values are ignored, leaving the previous text.
        if (value > 0 && textView != null) {
            currentValue = value;
            textView.setText(String.valueOf(currentValue));
        }
    }
    public void setText(int value) {
        if (textView == null) {
            return;
        }
        // Negative targets are clamped to 0. The start value is parsed from the text on screen, so
        // a call made during an earlier animation starts from whatever number is showing.
        targetValue = value < 0 ? 0 : value;
        if (!TextUtils.isEmpty(textView.getText().toString())) {
            currentValue = Integer.valueOf(textView.getText().toString());
        }
        if (currentValue != targetValue) {
            animateToTarget();
        }
    }

    public void setTextColor(int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public void setTextSize(int unit, float size) {
        if (textView != null) {
            textView.setTextSize(unit, size);
        }
    }

    /**
     * From 10 to 7, the text steps through 10, 9, 8 and 7, spread evenly over 300 ms by the linear
     * interpolator.
     */
    private void animateToTarget() {
        if (currentValue == targetValue) {
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofInt(currentValue, targetValue);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animateValue = (Integer) valueAnimator.getAnimatedValue();
                if (textView != null) {
                    textView.setText(String.valueOf(animateValue));
                }
            }
        });
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }
}
