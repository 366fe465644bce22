/*
 * Draws expanding, fading circles around the view's center as a looping loading indicator. While
 * the view is attached, run invalidates it and reposts itself every FRAME_DELAY_MS. Each onDraw
 * paints every RippleWave and advances its radius and alpha. It adds a new wave once the newest
 * passes spawnRadius, and drops the oldest when the list is too long or the oldest wave has faded
 * or passed outerRadius.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import taurus.MainThreadHandler3;
import taurus.ResourceIds4;
import taurus.RippleWave;

/**
 * 水波纹loading动画效果
 */
public class TeleConfLoadingView extends View implements Runnable {

    private static final String TAG = TeleConfLoadingView.class.getSimpleName();

    /**
     * At most one wave is removed per frame, when the count taken before spawning is greater than
     * this.
     */
    private static final int MAX_WAVES = 2;
    private static final int FRAME_DELAY_MS = 50;
    private static final int MAX_ALPHA = 255;

    private List<RippleWave> waves = null;  //波浪线轮廓
    private Handler handler = MainThreadHandler3.getHandler();

    /**
     * A radius read from this view's attributes replaces the default for this view only.
     */
    private float defaultRadius = 10;    //初始半径为10px
    private float outerRadius = 0;
    private float alphaRatio = 0.5f;        //初始波浪线透明度
    private float centerX;      //波纹的中心tx坐标
    private float centerY;      //波纹的中心ty坐标
    private float spawnRadius;
    private float waveStep;
    private int alphaStep;
    private int waveColor = Color.parseColor("#60FFFFFF"); //波幅的颜色

    private boolean running;


    public TeleConfLoadingView(Context context) {
        this(context, null, 0);
    }

    public TeleConfLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeleConfLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray array = getContext().obtainStyledAttributes(
                attrs, ResourceIds4.StyleableRes.TeleConfLoadingView);

        waveColor = array.getColor(ResourceIds4.StyleableRes.TeleConfLoadingView_waveColor, waveColor);
        defaultRadius = array.getDimension(ResourceIds4.StyleableRes.TeleConfLoadingView_radius, defaultRadius);

        if (waves == null) {
            waves = new ArrayList<>();
        }

        // The view starts with one wave at the starting radius and alpha (int)(0.5*255) = 127.
        RippleWave wave = new RippleWave(waveColor, defaultRadius, (int) (alphaRatio * MAX_ALPHA));
        waves.add(wave);
        array.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Geometry is worked out on the first draw with a non-zero size; while the size is 0,
        // outerRadius stays 0 and this block runs again on the next frame.
        if (outerRadius == 0) {

            // Integer division, so an odd width puts the center half a pixel to the left.
            centerX = getWidth() / 2;
            centerY = getHeight() / 2;

            outerRadius = Math.min(getWidth(), getHeight()) / 2;

            // For a 200x200 view with radius 10: outerRadius 100, waveStep 0.05*90/2 = 2.25 px,
            // alphaStep (int)(127.5/40) = 3 and spawnRadius 55, so a new wave appears about every
            // 20 frames, or 1 s.
            waveStep = (float) (0.05 * (outerRadius - defaultRadius) / 2.0);
            alphaStep = (int) (alphaRatio * MAX_ALPHA / ((outerRadius - defaultRadius) / waveStep));
            spawnRadius = defaultRadius + (outerRadius - defaultRadius) / 2;
        }

        drawWaves(canvas);
    }

    private void drawWaves(Canvas canvas) {
        for (RippleWave wave : waves) {
            // Each wave is painted and then advanced, so a new wave is first painted at
            // defaultRadius.
            canvas.drawCircle(centerX, centerY, wave.radius, wave.paint);
            wave.expand(waveStep);
            wave.fade(alphaStep);
        }

        // The size is taken before any new wave is added, so the removal check below uses the
        // count from before spawning.
        final int size = waves.size();

        if (size < 1) {
            return;
        }

        if (waves.get(size - 1).radius > spawnRadius) {         //波纹到了出生范围，就新建一个波纹线

            RippleWave wave = new RippleWave(waveColor, defaultRadius, (int) (alphaRatio * MAX_ALPHA));
            waves.add(wave);
        }

        if (size > MAX_WAVES || waves.get(0).alpha == 10 || waves.get(0).radius > outerRadius) {    //移除多余的波纹线
            waves.remove(0);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        handler.post(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Removing the pending frame stops the loop, so the handler no longer refers to this view.
        handler.removeCallbacks(this);
    }


    @Override
    public void run() {

        // Each tick only invalidates; all wave movement happens in onDraw, so the waves advance
        // only as often as the view is actually drawn.
        invalidate();

        handler.postDelayed(this, FRAME_DELAY_MS);
    }
}
