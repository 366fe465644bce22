/*
 * Draws one stroked ring arc in the middle of the view, shaded by a sweep gradient. setRingValue
 * builds the stroke width, bounding rect and shader around the origin (0,0). onDraw moves the
 * canvas to the view centre so that geometry lands in the middle, and it first calls setRingValue
 * with half the shorter side if no radius was set.
 */
package com.alibaba.lightapp.runtime.dinamicx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class RingView extends View {
  private Paint mRingPaint;
  private float mRadius;

  private float mRingRadiusPercent = 0.92f;
  private float mRingWidthPercent = 0.12f;
  private int[] mRingColors = new int[]{
      0x00000000,
      0xFFFF0000
  };

  private RectF mRingRectF = new RectF();

  public RingView(Context context) {
    super(context);
    mRingPaint = new Paint();
  }

  public RingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mRingPaint = new Paint();
  }

  public RingView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    mRingPaint = new Paint();

  }

  public void setRingValue(float radius, float ringRadiusPercent, float ringWidthPercent, int[] ringColors) {
    mRadius = radius;
    mRingRadiusPercent = ringRadiusPercent;
    mRingWidthPercent = ringWidthPercent;
    mRingColors = ringColors;

    // Stroke width is a fraction of the radius: radius 100 with 0.12 gives a 12px stroke.
    mRingPaint.setStrokeWidth(ringWidthPercent * radius);
    mRingPaint.setStyle(Paint.Style.STROKE);
    mRingPaint.setStrokeCap(Paint.Cap.ROUND);
    // The rect is centred on the origin, not in view coordinates, so it only lines up because
    // onDraw translates first.
    mRingRectF.set(-radius * ringRadiusPercent, -radius * ringRadiusPercent, radius * ringRadiusPercent, radius * ringRadiusPercent);
    // The gradient is centred at the origin for the same reason, and null positions spread the
    // colours evenly around the circle.
    SweepGradient shader =  new SweepGradient(0, 0, mRingColors, null);
    mRingPaint.setShader(shader);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int width = getWidth();
    int height = getHeight();
    if (width == 0 || height == 0) {
      return;
    }

    // A radius of zero or less means none was given: a 200x100 view gets radius 50. Once it is
    // set, later size changes do not recompute it.
    if (mRadius <= 0) {
      float radius = Math.min(width, height) / 2f;
      setRingValue(radius, mRingRadiusPercent, mRingWidthPercent, mRingColors);
    }

    canvas.translate(width / 2f, height / 2f);

    // The arc starts at 10 degrees and sweeps 320, leaving a 40 degree gap that the round caps
    // partly fill.
    canvas.drawArc(mRingRectF, 10, 320, false, mRingPaint);
    canvas.translate(-width / 2f, -height / 2f); // reset
  }
}
