/*
 * Draws a row or column of dots in which the first activeDot+1 dots are filled with dotColor and
 * the rest with dotBgColor. start posts a DotsTicker to the main-thread handler; every 500 ms it
 * advances activeDot, so the dots light one by one, then all go blank, and the cycle restarts.
 * stop removes the ticker and hides the view, while setShowDotsCount sets the lit count directly.
 * onMeasure fixes the cross-axis size to the dot diameter, and onDraw centres the run along the
 * main axis.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;

import taurus.TeleThemeProvider;
import taurus.AppResources9;
import taurus.MainThreadHandler3;

public class DotsProgressBar extends View {

    private Paint dotPaint = null;
    private Paint dotBgPaint = null;
    private float dotRadius;
    private int dotColor;
    private int dotBgColor;
    /**
     * Index of the last lit dot: -1 lights none, and dotCount blanks all of them.
     */
    private int activeDot = 0;
    private float dotMargin = 15;
    /**
     * setDotsCount does not redraw; the next draw or tick picks up the new count.
     */
    private int dotCount = 3;
    private int step = 1;

    private DotsTicker dotsTicker;
    private boolean running;
    private boolean vertical = false; // 默认是水平的

    private int measuredWidth;
    private int measuredHeight;
    /**
     * With 1, a horizontal run goes right to left; with 3, a vertical run goes bottom up. Any
     * other value keeps the normal order.
     */
    private int orientation = 0;
    public DotsProgressBar(Context context) {
        this(context, null);
    }

    public DotsProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotsProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        dotRadius = context.getResources().getDimension(AppResources9.Dimens.conf_circle_dot_indicator_radius);
        dotColor = context.getResources().getColor(AppResources9.UiColors.C2);
        dotBgColor = Color.WHITE;
        TypedArray ta = getContext().obtainStyledAttributes(attrs, AppResources9.Styleable.DotsProgressBar);
        dotRadius = ta.getDimension(AppResources9.Styleable.DotsProgressBar_dotRadius, dotRadius);
        // The styled dotColor value, or the resource colour when it is absent, is passed to
        // TeleThemeProvider.getThemeColorFromAttrs as its last argument, and the result becomes
        // the dot colour.
        dotColor = TeleThemeProvider.getThemeColorFromAttrs(context, attrs, AppResources9.Styleable.TeleTheme_tele_ui_dotColor, ta.getColor(AppResources9.Styleable.DotsProgressBar_dotColor, dotColor));
        dotBgColor = ta.getColor(AppResources9.Styleable.DotsProgressBar_dotBgColor, dotBgColor);
        dotMargin = ta.getDimension(AppResources9.Styleable.DotsProgressBar_dotMargin, dotMargin);
        vertical = ta.getBoolean(AppResources9.Styleable.DotsProgressBar_dotVertical, vertical);
        orientation = ta.getInt(AppResources9.Styleable.DotsProgressBar_dotOrientation, 0);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(dotColor);
        dotBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotBgPaint.setStyle(Paint.Style.FILL);
        dotBgPaint.setColor(dotBgColor);

        ta.recycle();
    }

    /**
     * 点的个数
     */
    public void setDotsCount(int count) {
        dotCount = count;
    }

    public void start() {
        // Repeated starts are ignored while running.
        if (running) {
            return;
        }
        running = true;
        setVisibility(VISIBLE);
        if (dotsTicker == null) {
            dotsTicker = new DotsTicker(this);
        }
        // Starting from -1 makes the first tick, which is posted immediately, light exactly the
        // first dot.
        activeDot = -1;
        // Removing any queued ticker before posting keeps a single tick chain.
        MainThreadHandler3.getInstance().removeCallbacks(dotsTicker);
        MainThreadHandler3.getInstance().post(dotsTicker);
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        setVisibility(GONE);
        if (dotsTicker != null) {
            MainThreadHandler3.getInstance().removeCallbacks(dotsTicker);
        }
    }

    static class DotsTicker implements Runnable {
        private WeakReference<DotsProgressBar> barRef;
        public DotsTicker(DotsProgressBar bar) {
            barRef = new WeakReference<DotsProgressBar>(bar);
        }
        @Override
        public void run() {
            if (barRef != null) {
                DotsProgressBar bar = barRef.get();
                if (bar != null) {
                    // Cycle for dotCount 3: -1 becomes 0 (one lit), then 1, then 2 (all lit), then
                    // 3 (all blank, since activeDot equals dotCount), then 4 wraps to 0.
                    bar.activeDot += bar.step;
                    if (bar.activeDot < 0) {
                        bar.activeDot = 0;
                    } else if (bar.activeDot > bar.dotCount) {
                        bar.activeDot = 0;
                    }
                    bar.invalidate();
                    // The ticker reposts itself every 500 ms until stop removes it.
                    MainThreadHandler3.getInstance().postDelayed(this, 500);
                }
            }
        }
    }

    public void setShowDotsCount(int activeDotsCount) {
        // Counts above dotCount are rejected, and a count of 0 gives activeDot -1, so nothing is
        // lit. A running ticker keeps advancing from the new value.
        if (activeDotsCount > dotCount) {
            return;
        }
        this.activeDot = activeDotsCount - 1;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (vertical == true) {
            // The main axis takes the spec size whatever its mode.
            measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
            // The radius is truncated before doubling, so a 4.5 px radius gives 8 px plus left and
            // right padding.
            measuredWidth = (int) dotRadius * 2 + getPaddingLeft() + getPaddingRight();
        } else {
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            measuredHeight = (int) dotRadius * 2 + getPaddingBottom() + getPaddingTop();
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = 0;
        float cy = 0;
        if (vertical == true) {
            // The run length is dotCount diameters plus the gaps between them.
            cy = (measuredHeight - (dotCount * dotRadius * 2 + (dotCount - 1) * dotMargin)) / 2 + dotRadius;
            cx = measuredWidth / 2;
            if(orientation == 3){
                cy = measuredHeight - cy;
            }
        } else {
            // Example: width 300, radius 5, margin 15 and 3 dots give a run of 3*10 + 2*15 = 60.
            // The first centre is at 125, and the next ones follow at 150 and 175.
            cx = (measuredWidth - (dotCount * dotRadius * 2 + (dotCount - 1) * dotMargin)) / 2 + dotRadius;
            cy = measuredHeight / 2;
            if(orientation == 1){
                // Mirrored from the right: in the same example the centres are 175, 150 and 125.
                cx = measuredWidth -cx;
            }
        }

        for (int i = 0; i < dotCount; i++) {
            // At activeDot equal to dotCount, every dot uses the background paint.
            if (activeDot == dotCount) {
                canvas.drawCircle(cx, cy, dotRadius, dotBgPaint);
            } else if (i <= activeDot) {
                canvas.drawCircle(cx, cy, dotRadius, dotPaint);
            } else {
                canvas.drawCircle(cx, cy, dotRadius, dotBgPaint);
            }

            if (vertical == true) {
                if(orientation == 3){
                    cy = cy - dotRadius * 2 - dotMargin;
                }else{
                    cy = cy + dotRadius * 2 + dotMargin;
                }
            } else {
                if(orientation == 1){
                    cx = cx - dotRadius * 2 - dotMargin;
                }else {
                    cx = cx + dotRadius * 2 + dotMargin;
                }
            }
        }
    }

}
