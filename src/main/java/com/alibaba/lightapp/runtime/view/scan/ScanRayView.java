/*
 * Draws a scan line: one full-width ImageView that a custom Animation slides top to bottom every
 * 1500 ms, fading in over the first fifth and out over the last. mIsAnimated keeps
 * startScaleAnimation from stacking runs until stopScaleAnimation clears it.
 */
package com.alibaba.lightapp.runtime.view.scan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.lightapp.runtime.R;

public class ScanRayView extends FrameLayout {
    private static final String TAG = "ScanRayView";
    private final ImageView mAnimationView;
    private boolean mIsAnimated = false;
    private Animation mScanAnimator;

    public ScanRayView(Context context) {
        this(context, null);
    }

    public ScanRayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanRayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAnimationView = new ImageView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mAnimationView.setScaleType(ImageView.ScaleType.FIT_XY);
        mAnimationView.setBackgroundResource(R.drawable.scan_ray_drawable);
        mAnimationView.setVisibility(View.INVISIBLE);
        addView(mAnimationView, layoutParams);
    }

    public void startScaleAnimation() {
        // Before layout the height is 0 and the travel would be wrong; returning here leaves
        // mIsAnimated false so a later call can still start.
        if (getHeight() <= 0) {
            return;
        }

        if (mIsAnimated) {
            return;
        }

        mIsAnimated = true;
        final int cornerSize = getResources().getDimensionPixelSize(R.dimen.scan_window_corner_width);
        setVisibility(VISIBLE);
        mAnimationView.setVisibility(View.VISIBLE);

        mScanAnimator = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At t=0.1 alpha is 0.5; between 0.2 and 0.8 it keeps the value last set.
                if (interpolatedTime <= 0.2) {
                    mAnimationView.setAlpha((float) (interpolatedTime / 0.2));
                }

                // Travel runs from cornerSize/2 below the top to where the ray's bottom sits
                // cornerSize/2 above the bottom; with height 600, cornerSize 20 and a 10 px ray,
                // toY goes from 10 to 580.
                float toY = cornerSize / 2 + (getHeight() - cornerSize - mAnimationView.getHeight()) * interpolatedTime;
                mAnimationView.setTranslationY(toY);

                if (interpolatedTime >= 0.8) {
                    mAnimationView.setAlpha((float) ((1.0F - interpolatedTime) / 0.2));
                }
            }
        };
        mScanAnimator.setInterpolator(new LinearInterpolator());
        mScanAnimator.setRepeatCount(Animation.INFINITE);
        mScanAnimator.setDuration(1500);
        mAnimationView.startAnimation(mScanAnimator);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching clears the animation but leaves mIsAnimated set, so stopScaleAnimation must
        // run before another start.
        if (mScanAnimator != null) {
            mAnimationView.clearAnimation();
        }
    }

    public void stopScaleAnimation() {
        if (mScanAnimator != null) {
            mScanAnimator.cancel();
        }
        mAnimationView.clearAnimation();
        mAnimationView.setVisibility(View.INVISIBLE);
        mIsAnimated = false;
    }
}
