/*
 * Draws a white ring behind a RelativeLayout's children. The ring is inset by the view's padding
 * plus a further 10 px on every side and stroked 3 dp wide. It is a circle only when the remaining
 * area is square.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import taurus.ActivityUtils;
import taurus.ResourceIds4;

/**
 * 边框圆形布局
 */
public class BorderCircleLayout extends RelativeLayout {

  /**
   * Reused across draws and updated in place on every onDraw, so changes to size or padding are
   * picked up.
   */
  private RectF bounds;
  private Paint paint;
  private final int borderWidth = 3;
  private final int padding = 10;
  private Context context;

  public BorderCircleLayout(Context context) {
    this(context, null);
  }

  public BorderCircleLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BorderCircleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
  }


  @Override
  protected void onDraw(Canvas canvas) {
    int leftWithPadding = getPaddingLeft();
    int topWithPadding = getPaddingTop();
    int widthWithPadding = getWidth() - getPaddingLeft() - getPaddingRight();
    int heightWithPadding = getHeight() - getPaddingTop() - getPaddingBottom();

    // Example: a 200 x 200 view with 8 px padding gives bounds from 18 to 182 on both axes, a ring
    // 164 px across.
    if (bounds == null) {
      bounds = new RectF(
          leftWithPadding + padding,
          topWithPadding + padding,
          leftWithPadding + widthWithPadding - padding,
          topWithPadding + heightWithPadding - padding);
    } else {
      bounds.left = leftWithPadding + padding;
      bounds.top = topWithPadding + padding;
      bounds.right = leftWithPadding + widthWithPadding - padding;
      bounds.bottom = topWithPadding + heightWithPadding - padding;
    }

    // The paint is created once, so the color is read only on the first draw.
    if (paint == null) {
      paint = new Paint();
      paint.setAntiAlias(true);
      paint.setStyle(Paint.Style.STROKE);
      int color = context.getResources().getColor(ResourceIds4.ColorRes.pure_white);
      paint.setColor(color);
      paint.setStrokeWidth(ActivityUtils.dpToPx(getContext(), borderWidth));
    }
    // Drawn before super.onDraw; children are drawn later in dispatchDraw and cover the ring. As a
    // ViewGroup, this view runs onDraw only when it has a background or setWillNotDraw(false) has
    // been called.
    canvas.drawArc(bounds, 0, 360, false, paint);
    super.onDraw(canvas);
  }
}
