/*
 * A ListView whose measured height is capped at a maxHeight attribute and whose corners are cut
 * round. onMeasure replaces the height spec with an AT_MOST cap. dispatchDraw draws the children
 * into an offscreen layer, then paints a filled shape over each corner with a DST_OUT paint that
 * erases those pixels. Restoring the layer leaves rounded transparent corners. The radii and the
 * cap are read once, in the constructor, from styled attributes.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ListView;

import taurus.AppResources9;

public class ConstraintHeightListView extends ListView {

    /**
     * Used as pixels. It stays 100 when no attributes are given or the maxHeight attribute is
     * absent.
     */
    private float maxHeight = 100;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    private Paint cornerPaint;
    private Paint layerPaint;

    public ConstraintHeightListView(Context context) {
        this(context, null);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources9.Styleable.ConstraintHeightListView, 0, defStyleAttr);
            int indexCnt = typedArray.getIndexCount();
            for (int i = 0; i < indexCnt; i++) {
                int attr = typedArray.getIndex(i);
                if (attr == AppResources9.Styleable.ConstraintHeightListView_maxHeight) {
                    maxHeight = typedArray.getDimension(attr, -1);
                }
            }

            // cornerRadius is the shared default and is 0 when absent. Each corner attribute
            // overrides it on its own, e.g. cornerRadius 8 with topLeftRadius 0 rounds only three
            // corners.
            float radius = typedArray.getDimension(AppResources9.Styleable.ConstraintHeightListView_cornerRadius, 0);

            topLeftRadius = typedArray.getDimension(AppResources9.Styleable.ConstraintHeightListView_topLeftRadius, radius);
            topRightRadius = typedArray.getDimension(AppResources9.Styleable.ConstraintHeightListView_topRightRadius, radius);
            bottomLeftRadius = typedArray.getDimension(AppResources9.Styleable.ConstraintHeightListView_bottomLeftRadius, radius);
            bottomRightRadius = typedArray.getDimension(AppResources9.Styleable.ConstraintHeightListView_bottomRightRadius, radius);

            typedArray.recycle();
        }

        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        // DST_OUT removes destination pixels wherever this paint draws, so the white color never
        // shows. The paint only punches holes.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        layerPaint = new Paint();
        // A null xfermode makes the layer composite back normally on restore.
        layerPaint.setXfermode(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeightMeasureSpec = heightMeasureSpec;

        int sizeGiven = MeasureSpec.getSize(heightMeasureSpec);
        // The cap applies only when it fits within the given size. For example, maxHeight 300 with
        // 800 given becomes AT_MOST 300, while maxHeight 1000 with 800 given keeps the parent's
        // spec.
        if (maxHeight > -1 && maxHeight <= sizeGiven) {
            maxHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                Float.valueOf(maxHeight).intValue(), MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, maxHeightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The layer makes DST_OUT erase only the list's own pixels and not what lies beneath the
        // view. The corners are drawn after the children so that they cut the children too.
        canvas.saveLayer(
            new RectF(0, 0, canvas.getWidth(), canvas.getHeight()),
            layerPaint, Canvas.ALL_SAVE_FLAG
        );

        super.dispatchDraw(canvas);

        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);

        // restore composites the layer, with its erased corners, onto the canvas.
        canvas.restore();
    }

    private void drawTopLeftCorner(Canvas canvas) {
        // A radius of zero or less skips this corner entirely.
        if (topLeftRadius <= 0) {
            return;
        }

        // The path runs from the left edge at height r up to the corner point, across to r on the
        // top edge, then along the quarter arc of the circle centered at (r, r) from its top point
        // to its left point. Closing it leaves only the area between the square corner and the
        // arc, e.g. the part of a 10 by 10 square outside a radius-10 circle.
        final Path path = new Path();
        path.moveTo(0, this.topLeftRadius);
        path.lineTo(0, 0);
        path.lineTo(this.topLeftRadius, 0);
        path.arcTo(new RectF(
            0,
            0,
            this.topLeftRadius * 2,
            this.topLeftRadius * 2
        ), -90f, -90f);
        path.close();

        canvas.drawPath(path, cornerPaint);
    }

    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius <= 0) {
            return;
        }

        final int width = getWidth();

        // Mirrors the top-left shape. The arc starts at 0 degrees, the right point of the circle
        // centered at (width - r, r), and sweeps back to that circle's top point.
        final Path path = new Path();
        path.moveTo(width - this.topRightRadius, 0);
        path.lineTo(width, 0);
        path.lineTo(width, this.topRightRadius);
        path.arcTo(new RectF(
            width - this.topRightRadius * 2,
            0,
            width,
            this.topRightRadius * 2
        ), 0f, -90f);
        path.close();

        canvas.drawPath(path, cornerPaint);
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius <= 0) {
            return;
        }

        final int height = getHeight();

        // The arc runs from 90 degrees (the bottom point) and sweeps 90 degrees to the left point
        // of the circle centered at (r, height - r).
        final Path path = new Path();
        path.moveTo(0, height - this.bottomLeftRadius);
        path.lineTo(0, height);
        path.lineTo( this.bottomLeftRadius, height);
        path.arcTo(new RectF(
            0,
            height - this.bottomLeftRadius * 2,
            this.bottomLeftRadius * 2,
            height
        ), 90f, 90f);
        path.close();

        canvas.drawPath(path, cornerPaint);
    }

    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius <= 0) {
            return;
        }

        final int height = getHeight();
        final int width = getWidth();

        // The arc runs from 0 degrees (the right point) and sweeps 90 degrees to the bottom point
        // of the circle centered at (width - r, height - r).
        final Path path = new Path();
        path.moveTo(width - this.bottomRightRadius, height);
        path.lineTo(width, height);
        path.lineTo(width, height - this.bottomRightRadius);
        path.arcTo(new RectF(
            width - this.bottomRightRadius * 2,
            height - this.bottomRightRadius * 2,
            width,
            height
        ), 0f, 90f);
        path.close();

        canvas.drawPath(path, cornerPaint);
    }

}
