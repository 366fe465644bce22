/*
 * Records a stroke into a Path from the points passed to start and next, and draws it onto a
 * canvas. When mIsAnimator is set, stop measures the finished path and runs a ValueAnimator over
 * ANIMATOR_DURATION milliseconds. Each animation frame sets mEndDistance and invalidates the
 * TangleCanvasView passed in. execute then rebuilds mPath as only the first mEndDistance of the
 * stroke, so the line appears to draw itself. When the animation ends or is cancelled, the
 * listener is told and mIsAnimator is cleared, so later execute calls draw mPath directly.
 */
package com.alibaba.lightapp.runtime.synergy.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

import taurus.MarkAction;

/**
 * action of animator
 */
public class AnimatorMarkAction implements MarkAction {

    private static final String     TAG = "AnimatorMarkAction";

    private Path                    mPath;
    private PathMeasure             mPathMeasure;
    private Paint                   mPaint;
    private int                     mColor;
    private ValueAnimator           mValueAnimator;
    /**
     * Length along the measured path drawn by the current frame; only read while mIsAnimator is
     * true and mPathMeasure exists.
     */
    private float                   mEndDistance;
    /**
     * Previous point; next uses it as the quadratic control point and for the midpoint when
     * mOptimize is on.
     */
    private float                   mLastX;
    private float                   mLastY;
    private boolean                 mIsAnimator = false;
    /**
     * Divisor for the stroke width in execute; values of 0 or below leave the width unchanged.
     */
    private float                   mScale;
    private boolean                 mOptimize;
    private onAnimatorListener      mAnimatorListener;

    public static final int         ANIMATOR_DURATION = 600;

    public interface onAnimatorListener {
        void onAnimatorEnd();
    }

    public AnimatorMarkAction(Path path, Paint paint, int color, float scale, boolean optimize,
                              boolean isAnimator) {
        this.mPath = path;
        this.mPaint = paint;
        this.mColor = color;
        this.mScale = scale;
        this.mOptimize = optimize;
        this.mIsAnimator = isAnimator;
    }

    /**
     * Scale defaults to 1 here so the stroke width is used unchanged, while mOptimize stays false
     * and points are joined with straight lines.
     */
    public AnimatorMarkAction(Path path, Paint paint, int color, boolean isAnimator) {
        this.mPath = path;
        this.mPaint = paint;
        this.mColor = color;
        this.mIsAnimator = isAnimator;
        this.mScale  = 1f;
    }

    public AnimatorMarkAction(Path path, Paint paint, int color) {
        this(path, paint, color, false);
    }

    public AnimatorMarkAction(Path path, Paint paint, int color, float scale, boolean optimize) {
        this(path, paint, color, scale, optimize, false);
    }

    public void setAnimatorListener(onAnimatorListener listener) {
        this.mAnimatorListener = listener;
    }

    /**
     * Values below 1 are ignored, so the drawn stroke can be thinned by this setter but never
     * widened.
     */
    public void setScale(float scale) {
        if(scale >= 1f){
            this.mScale = scale;
        }
    }

    public boolean isAnimator(){
        return mIsAnimator;
    }

    @Override
    public void execute(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        try {
            // The paint is shared, so the colour is set on every draw and the width is restored
            // after drawing.
            mPaint.setColor(mColor);
            float lineWidth = mPaint.getStrokeWidth();
            // Dividing keeps the stroke visually constant on a scaled canvas: width 6 at scale 2
            // draws at 3; the mScale > 0 test avoids dividing by zero.
            if (mScale > 0) {
                mPaint.setStrokeWidth(lineWidth / mScale);
            }
            if (mIsAnimator) {
                if (mPathMeasure != null){
                    // mPath is overwritten with the prefix from 0 to mEndDistance, e.g. length 200
                    // at fraction 0.25 gives the first 50 units.
                    mPath.reset();
                    mPathMeasure.getSegment(0, mEndDistance, mPath, true);
                }
            }
            canvas.drawPath(mPath, mPaint);
            mPaint.setStrokeWidth(lineWidth);
        } catch (Throwable t) {
            MiniLogger.traceTangle(TAG, "execute fail: " + t.getLocalizedMessage());
        }
    }

    @Override
    public void start(Object... values) {
        // Values must be boxed Float objects; any other type fails the cast with a
        // ClassCastException.
        mPath.moveTo((float) values[0], (float) values[1]);
        mLastX = (float) values[0];
        mLastY = (float) values[1];
    }

    @Override
    public void next(Object... values) {
        if (mOptimize) {
            // Smooths the stroke: the last point is the control and the midpoint is the end, e.g.
            // last (0,0) and new (10,4) curve to (5,2).
            mPath.quadTo(mLastX, mLastY, ((float) values[0] + mLastX) / 2,
                    ((float) values[1] + mLastY) / 2);
        } else {
            mPath.lineTo((float) values[0], (float) values[1]);
        }
        mLastX = (float) values[0];
        mLastY = (float) values[1];
    }

    @Override
    public void stop(final Object... params) {

        if (mIsAnimator) {
            // Animation only starts when the first parameter is a TangleCanvasView, because that
            // view is the one invalidated on every frame.
            if (params[0] instanceof TangleCanvasView){
                // The path is measured once, after all points are added, so the captured length
                // covers the whole stroke.
                mPathMeasure = new PathMeasure(mPath, false);
                final float length = mPathMeasure.getLength();
                mValueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                mValueAnimator.setDuration(ANIMATOR_DURATION);
                mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        try {
                            mEndDistance = (float) animation.getAnimatedValue() * length;
                            TangleCanvasView view = (TangleCanvasView)params[0];
                            view.invalidate();
                        } catch (Exception e) {
                            MiniLogger.traceTangle(TAG, "Animation update fail: " + e.getLocalizedMessage());
                        }

                    }
                });

                mValueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // do nothing
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Cancel and end are handled the same way: the listener is notified and
                        // full-path drawing resumes.
                        mPath.reset();
                        mPathMeasure.getSegment(0, length, mPath, true);
                        if (mAnimatorListener != null) {
                            mAnimatorListener.onAnimatorEnd();
                        }
                        mIsAnimator = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (mAnimatorListener != null) {
                            mAnimatorListener.onAnimatorEnd();
                        }
                        mIsAnimator = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) { }
                });
                mValueAnimator.start();
            }
        }
    }
}
