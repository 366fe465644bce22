/*
 * The bubble of a tooltip: a rounded rectangle with a triangular arrow on one side, drawn behind
 * the child views. setOrientation picks the side the arrow sits on (LEFT 1, TOP 2, RIGHT 3,
 * BOTTOM 4) and setArrowPosition its offset from the left edge (top or bottom arrow) or the top
 * edge (left or right arrow). The layout keeps room for the arrow and the shadow in its padding,
 * so children are laid out inside the rectangle.
 */
package com.alibaba.android.dingtalkui.tooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

public class DtToolTipLayout extends FrameLayout {

    public static final int ORIENTATION_LEFT = 1;
    public static final int ORIENTATION_TOP = 2;
    public static final int ORIENTATION_RIGHT = 3;
    public static final int ORIENTATION_BOTTOM = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();

    private int layoutColor = 0xFF3296FA;
    private int shadowColor = Color.TRANSPARENT;
    private int shadowRadius;
    private int layoutRadius;
    private int arrowWidth;
    private int arrowHeight;
    private int arrowPosition = -1;
    private int orientation = ORIENTATION_BOTTOM;

    public DtToolTipLayout(Context context) {
        this(context, null);
    }

    public DtToolTipLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtToolTipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        layoutRadius = dp(8);
        arrowWidth = dp(14);
        arrowHeight = dp(7);
        shadowRadius = dp(4);
        paint.setStyle(Paint.Style.FILL);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        refreshArrow();
    }

    public void setLayoutColor(int layoutColor) {
        this.layoutColor = layoutColor;
        invalidate();
    }

    public int getLayoutColor() {
        return layoutColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        refreshArrow();
    }

    /** The shadow's blur radius in px; 0 or less draws no shadow. */
    public void setShadowRadius(int shadowRadius) {
        this.shadowRadius = Math.max(0, shadowRadius);
        refreshArrow();
    }

    public void setLayoutRadius(int layoutRadius) {
        this.layoutRadius = Math.max(0, layoutRadius);
        refreshArrow();
    }

    public void setArrowHeight(int arrowHeight) {
        this.arrowHeight = Math.max(0, arrowHeight);
        refreshArrow();
    }

    public int getArrowHeight() {
        return arrowHeight;
    }

    public void setArrowWidth(int arrowWidth) {
        this.arrowWidth = Math.max(0, arrowWidth);
        invalidate();
    }

    public int getArrowWidth() {
        return arrowWidth;
    }

    /** Offset of the arrow's start along its side; a negative value centres the arrow. */
    public void setArrowPosition(int arrowPosition) {
        this.arrowPosition = arrowPosition;
        invalidate();
    }

    public int getArrowPosition() {
        return arrowPosition;
    }

    /** The side the arrow sits on: ORIENTATION_LEFT, _TOP, _RIGHT or _BOTTOM. */
    public void setOrientation(int orientation) {
        if (orientation < ORIENTATION_LEFT || orientation > ORIENTATION_BOTTOM) {
            return;
        }
        this.orientation = orientation;
        refreshArrow();
    }

    public int getOrientation() {
        return orientation;
    }

    /** Recomputes the padding that keeps room for the arrow and the shadow, then redraws. */
    public void refreshArrow() {
        int shadow = shadowColor == Color.TRANSPARENT ? 0 : shadowRadius;
        int left = shadow;
        int top = shadow;
        int right = shadow;
        int bottom = shadow;
        switch (orientation) {
            case ORIENTATION_LEFT:
                left += arrowHeight;
                break;
            case ORIENTATION_TOP:
                top += arrowHeight;
                break;
            case ORIENTATION_RIGHT:
                right += arrowHeight;
                break;
            case ORIENTATION_BOTTOM:
            default:
                bottom += arrowHeight;
                break;
        }
        setPadding(left + layoutRadius / 2, top + layoutRadius / 2, right + layoutRadius / 2, bottom + layoutRadius / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int shadow = shadowColor == Color.TRANSPARENT ? 0 : shadowRadius;
        float left = shadow;
        float top = shadow;
        float right = getWidth() - shadow;
        float bottom = getHeight() - shadow;
        switch (orientation) {
            case ORIENTATION_LEFT:
                left += arrowHeight;
                break;
            case ORIENTATION_TOP:
                top += arrowHeight;
                break;
            case ORIENTATION_RIGHT:
                right -= arrowHeight;
                break;
            case ORIENTATION_BOTTOM:
            default:
                bottom -= arrowHeight;
                break;
        }
        if (right <= left || bottom <= top) {
            return;
        }
        path.reset();
        rect.set(left, top, right, bottom);
        path.addRoundRect(rect, layoutRadius, layoutRadius, Path.Direction.CW);
        addArrow(left, top, right, bottom);
        paint.setColor(layoutColor);
        if (shadow > 0) {
            paint.setShadowLayer(shadow, 0, 0, shadowColor);
        } else {
            paint.clearShadowLayer();
        }
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }

    private void addArrow(float left, float top, float right, float bottom) {
        boolean horizontalSide = orientation == ORIENTATION_TOP || orientation == ORIENTATION_BOTTOM;
        float sideStart = horizontalSide ? left : top;
        float sideLength = horizontalSide ? right - left : bottom - top;
        float start = arrowPosition < 0 ? (sideLength - arrowWidth) / 2f : arrowPosition - sideStart;
        start = Math.max(layoutRadius, Math.min(start, sideLength - layoutRadius - arrowWidth));
        if (start < 0) {
            start = Math.max(0, (sideLength - arrowWidth) / 2f);
        }
        float a = sideStart + start;
        float b = a + arrowWidth;
        float mid = (a + b) / 2f;
        Path arrow = new Path();
        switch (orientation) {
            case ORIENTATION_LEFT:
                arrow.moveTo(left, a);
                arrow.lineTo(left - arrowHeight, mid);
                arrow.lineTo(left, b);
                break;
            case ORIENTATION_TOP:
                arrow.moveTo(a, top);
                arrow.lineTo(mid, top - arrowHeight);
                arrow.lineTo(b, top);
                break;
            case ORIENTATION_RIGHT:
                arrow.moveTo(right, a);
                arrow.lineTo(right + arrowHeight, mid);
                arrow.lineTo(right, b);
                break;
            case ORIENTATION_BOTTOM:
            default:
                arrow.moveTo(a, bottom);
                arrow.lineTo(mid, bottom + arrowHeight);
                arrow.lineTo(b, bottom);
                break;
        }
        arrow.close();
        path.addPath(arrow);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
