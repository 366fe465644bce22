/*
 * Draws a ring gauge: a background arc, plus a foreground arc whose sweep is proportional to
 * animatedValue over maxValue, with an optional gap and a start angle taken from XML attributes.
 * Callers set maxValue and currentValue, then call either startFillAnimation (sweep to full, then
 * settle back to the current value) or startUpdateAnimation (slide from the previous value to the
 * current one). Each animator frame stores its value in animatedValue and posts a weakly held
 * invalidate task to the main-thread handler; onDraw reads animatedValue. When warnings are
 * enabled and the value is below warnLowestValue, the foreground uses warnColor.
 */
package com.alibaba.android.teleconf.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.lang.ref.WeakReference;

import taurus.ResourceIds4;
import taurus.MainThreadHandler3;

public class DataCircleView extends View {

    /**
     * The value that fills the whole open arc. At zero or below, both start methods queue a single
     * redraw, and no foreground is drawn.
     */
    private float maxValue;
    private float currentValue; // 当前设置的数据
    /**
     * Takes the old currentValue on each accepted setCurrentValue call; animateFromPrevious starts
     * from here.
     */
    private float previousValue; // 上次设置的数据

    private int bgColor = -1; // 后景圆的颜色
    private int fgColor = -1; // 前景圆的颜色
    private int warnColor = -65536;
    private float bgStrokeWidth = 2f;
    private float fgStrokeWidth = 12f;
    /**
     * 圆环空白部分的角度
     */
    private float blankAngle = 0f;
    /**
     * Centre of the gap in Canvas degrees, measured clockwise from the positive x axis, so 90 puts
     * the gap at the bottom.
     */
    private float startAngle = 90f;
    private boolean clockwise = true;
    /**
     * 预警线的最低值
     */
    private float warnLowestValue = 10f;

    private boolean warnValid = false;

    private Paint bgPaint;
    private Paint fgPaint;
    private RectF bgBounds;
    private RectF fgBounds;
    /**
     * The value onDraw actually renders. It starts at 0 and differs from currentValue while an
     * animation runs.
     */
    private float animatedValue = 0f; // 动画播放过程中的数据



    private ValueAnimator maxAnimator;
    private ValueAnimator currentAnimator;
    private ValueAnimator previousAnimator;

    private Runnable invalidateTask;

    public DataCircleView(Context context) {
        this(context, null);
    }

    public DataCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, ResourceIds4.StyleableRes.DataCircleView);
        // Each attribute falls back to the field's initial value when it is absent from the XML or
        // style.
        bgColor = ta.getColor(ResourceIds4.StyleableRes.DataCircleView_dataCircleBgColor, bgColor);
        fgColor = ta.getColor(ResourceIds4.StyleableRes.DataCircleView_dataCircleFgColor, fgColor);
        bgStrokeWidth = ta.getDimension(ResourceIds4.StyleableRes.DataCircleView_dataCircleBgStrokeWidth, bgStrokeWidth);
        fgStrokeWidth = ta.getDimension(ResourceIds4.StyleableRes.DataCircleView_dataCircleFgStrokeWidth, fgStrokeWidth);
        blankAngle = ta.getFloat(ResourceIds4.StyleableRes.DataCircleView_dataCircleBlankAngle, blankAngle);
        startAngle = ta.getFloat(ResourceIds4.StyleableRes.DataCircleView_dataCircleStartAngle, startAngle);
        clockwise = ta.getBoolean(ResourceIds4.StyleableRes.DataCircleView_dataCircleClockwise, clockwise);
        warnValid = ta.getBoolean(ResourceIds4.StyleableRes.DataCircleView_dataCircleWarnValid, warnValid);
        warnLowestValue = ta.getFloat(ResourceIds4.StyleableRes.DataCircleView_dataCircleWarnLowestValue, warnLowestValue);
        warnColor = ta.getColor(ResourceIds4.StyleableRes.DataCircleView_dataCircleWarnFgColor, warnColor);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);
        bgPaint.setStrokeWidth(bgStrokeWidth);
        bgPaint.setStyle(Paint.Style.STROKE);
        fgPaint = new Paint();
        fgPaint.setAntiAlias(true);
        fgPaint.setColor(fgColor);
        fgPaint.setStrokeWidth(fgStrokeWidth);
        fgPaint.setStyle(Paint.Style.STROKE);

        invalidateTask = new InvalidateTask(this);
        bgBounds = new RectF();
        fgBounds = new RectF();

        // Recycled only after every attribute has been read, since a recycled TypedArray must not
        // be used again.
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }
        int pl = this.getPaddingLeft();
        int pt = this.getPaddingTop();
        int pr = this.getPaddingRight();
        int pb = this.getPaddingBottom();
        int contentW = getWidth() - pl - pr;
        int cintentH = getHeight() - pt - pb;
        // Example: 200x160 content gives radius 80. With fgStrokeWidth 12, both arcs use radius
        // 74, so the thick stroke, centred on the path, stays inside the content box.
        float radius = Math.min(contentW, cintentH) / 2;
        float bgRadius = radius - fgStrokeWidth / 2;
        float fgRadius = radius - fgStrokeWidth / 2;
        // The centre uses the full view size, not the padded box, so uneven padding shrinks the
        // ring without moving its centre.
        float cx = getWidth() / 2;
        float cy = getHeight() / 2;
        bgBounds.set(cx - bgRadius, cy - bgRadius, cx + bgRadius, cy + bgRadius);
        fgBounds.set(cx - fgRadius, cy - fgRadius, cx + fgRadius, cy + fgRadius);
        float sweepAngle = 360f - blankAngle;
        if (!clockwise) {
            sweepAngle = -sweepAngle;
        }
        // Example: blankAngle 60 with startAngle 90 starts the arc at 120 and sweeps 300 degrees,
        // leaving a 60-degree gap centred on 90.
        float arcStart = clockwise ? startAngle + blankAngle / 2 : startAngle - blankAngle / 2;
        canvas.drawArc(bgBounds, arcStart, sweepAngle, false, bgPaint);
        float fgSweepAngle = 0f;
        if (maxValue > 0) {
            // Example: animatedValue 50 and maxValue 100 give 150 of the 300 open degrees.
            fgSweepAngle = (360f - blankAngle) * animatedValue / maxValue;
        }
        if (!clockwise) {
            fgSweepAngle = -fgSweepAngle;
        }
        canvas.drawArc(fgBounds, arcStart, fgSweepAngle, false, fgPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (invalidateTask == null) {
            invalidateTask = new InvalidateTask(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (invalidateTask != null) {
            MainThreadHandler3.getInstance().removeCallbacks(invalidateTask);
            invalidateTask = null;
        }
    }

    public void setMaxValue(float maxValue) {
        // Nothing is redrawn here; the value takes effect on the next start call or draw.
        this.maxValue = maxValue;
    }

    public void setCurrentValue(float currentValue) {
        // Negative values are ignored and leave previousValue untouched.
        if (currentValue < 0) {
            return;
        }
        this.previousValue = this.currentValue;
        this.currentValue = currentValue;
        // With warnings off, the paint colour is left as it is. A colour change appears only on
        // the next draw.
        if (warnValid) {
            if (this.currentValue < warnLowestValue) {
                fgPaint.setColor(warnColor);
            } else {
                fgPaint.setColor(fgColor);
            }
        }
    }

    /**
     * 外界调用该函数播放放满的动画
     */
    public void startFillAnimation() {
        if (maxValue > 0) {
            animateFillToMax();
        } else {
            // Without a positive max there is nothing to animate, so only one redraw is queued.
            MainThreadHandler3.getInstance().post(invalidateTask);
        }
    }

    /**
     * 外界在设置完了setCurrentValue后调用该函数播放动画
     */
    public void startUpdateAnimation() {
        if (maxValue > 0) {
            animateFromPrevious();
        } else {
            // Same fallback as startFillAnimation: a single redraw, with no foreground arc.
            MainThreadHandler3.getInstance().post(invalidateTask);
        }
    }

    /**
     * Cancels and discards all three animators, so the next start creates fresh ones.
     * animatedValue keeps its last frame.
     */
    public void cancelAnimations() {
        if (maxAnimator != null) {
            maxAnimator.cancel();
            maxAnimator.removeAllUpdateListeners();
            maxAnimator = null;
        }
        if (currentAnimator != null) {
            currentAnimator.cancel();
            currentAnimator.removeAllUpdateListeners();
            currentAnimator = null;
        }
        if (previousAnimator != null) {
            previousAnimator.cancel();
            previousAnimator.removeAllUpdateListeners();
            previousAnimator = null;
        }
    }

    private void animateFillToMax() {
        // Reuses the animator across calls, replacing its range and dropping earlier listeners so
        // that only one listener runs per frame.
        if (maxAnimator == null) {
            maxAnimator = ValueAnimator.ofFloat(0f, maxValue);
        } else {
            maxAnimator.setFloatValues(0f, maxValue);
            maxAnimator.removeAllUpdateListeners();
        }
        maxAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fillValue = (float) animation.getAnimatedValue();
                // The final frame lands on maxValue, which stores maxValue and hands off to
                // animateToCurrent.
                if (fillValue >= maxValue) {
                    animatedValue = maxValue;
                    MainThreadHandler3.getInstance().post(invalidateTask);
                    // 到达max后，播放动画滑动到真实的当前值的位置
                    animateToCurrent();
                } else {
                    animatedValue = fillValue;
                    MainThreadHandler3.getInstance().post(invalidateTask);
                }
            }
        });
        maxAnimator.setDuration(1000);
        maxAnimator.setInterpolator(new DecelerateInterpolator());
        maxAnimator.start();
    }

    private void animateToCurrent() {
        // Already at max, so there is nothing to settle.
        if (maxValue == currentValue) {
            return;
        }
        if (currentAnimator == null) {
            currentAnimator = ValueAnimator.ofFloat(maxValue, currentValue);
        } else {
            currentAnimator.setFloatValues(maxValue, currentValue);
            currentAnimator.removeAllUpdateListeners();
        }
        currentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fillValue = (float) animation.getAnimatedValue();
                // Frames apply only while the value is at or above currentValue. Going down from
                // maxValue, every frame passes; if currentValue exceeds maxValue, only the last
                // one does.
                if (fillValue >= currentValue) {
                    animatedValue = fillValue;
                    MainThreadHandler3.getInstance().post(invalidateTask);
                }
            }
        });
        currentAnimator.setDuration(800);
        currentAnimator.setInterpolator(new DecelerateInterpolator());
        currentAnimator.start();
    }

    private void animateFromPrevious() {
        // Nothing changed since the last set, so there is no animation and no redraw.
        if (previousValue == currentValue) {
            return;
        }
        // Cancelling discards every animator, so a fresh one is always built here.
        cancelAnimations();
        // Starts from previousValue rather than the drawn animatedValue. A call made while
        // another animation runs therefore makes the arc jump to previousValue first.
        previousAnimator = ValueAnimator.ofFloat(previousValue, currentValue);
        previousAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fillValue = (float) animation.getAnimatedValue();
                animatedValue = fillValue;
                MainThreadHandler3.getInstance().post(invalidateTask);
            }
        });
        previousAnimator.setDuration(300);
        previousAnimator.setInterpolator(new DecelerateInterpolator());
        previousAnimator.start();
    }

    static class InvalidateTask implements Runnable {
        /**
         * Holds the view weakly, so a runnable waiting in the handler queue does not keep a
         * discarded view alive.
         */
        private WeakReference<DataCircleView> viewRef;
        public InvalidateTask(DataCircleView view) {
            viewRef = new WeakReference<DataCircleView>(view);
        }

        @Override
        public void run() {
            if (viewRef != null) {
                DataCircleView dcView = viewRef.get();
                if (dcView != null) {
                    dcView.invalidate();
                }
            }
        }
    }

}
