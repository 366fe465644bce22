/*
 * An image view with rounded corners and an optional border: the app's rounded image view
 * (com.jalrovik.uisdk.view.RoundedImageView) under the name these pages use, with setBorder to
 * set the border width and colour in one call, and setCornerRadius(topLeft, topRight, bottomRight,
 * bottomLeft) to round each corner by its own radius (the view is clipped to that outline).
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

public class RoundedImageView extends com.jalrovik.uisdk.view.RoundedImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float[] cornerRadii;
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();

    public void setBorder(int width, int color) {
        setBorderWidth(width);
        setBorderColor(color);
    }

    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        cornerRadii = new float[] {topLeft, topLeft, topRight, topRight, bottomRight, bottomRight,
                bottomLeft, bottomLeft};
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cornerRadii == null) {
            super.onDraw(canvas);
            return;
        }
        clipRect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(clipRect, cornerRadii, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
