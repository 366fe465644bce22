/*
 * Builds and shows the navigator's guide bubbles: a PopupWindow of the given size that holds the
 * caller's content view inside a rounded, coloured bubble with a small arrow pointing at the
 * anchor. The arrow direction tells which side of the bubble carries the arrow (0 left, 1 top,
 * 2 right, 3 bottom), so with 3 the bubble sits above the anchor, centred on it; offsets shift
 * it, the margin keeps it inside the screen, and dimming darkens the window behind it.
 */
package taurus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public class PopupBuilder {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_TOP = 1;
    public static final int DIRECTION_RIGHT = 2;
    public static final int DIRECTION_BOTTOM = 3;

    private final Context context;
    private final int width;
    private final int height;
    private final FrameLayout container;
    private final PopupWindow popupWindow;
    private int backgroundColor = 0xE61F1F1F;
    private int arrowWidth;
    private int arrowHeight;
    private int arrowDirection = DIRECTION_BOTTOM;
    private int arrowOffset;
    private int cornerRadius;
    private int gravity = Gravity.NO_GRAVITY;
    private int offsetX;
    private int offsetY;
    private int margin;
    private boolean dimEnabled;

    public PopupBuilder(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
        container = new FrameLayout(context);
        popupWindow = new PopupWindow(container, width, height);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public PopupBuilder setContentView(View contentView) {
        container.removeAllViews();
        container.addView(contentView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return this;
    }

    public PopupBuilder setElevation(float elevation) {
        popupWindow.setElevation(elevation);
        return this;
    }

    public PopupBuilder setDimEnabled(boolean dimEnabled) {
        this.dimEnabled = dimEnabled;
        return this;
    }

    public PopupBuilder setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public PopupBuilder setArrowSize(int arrowWidth, int arrowHeight) {
        this.arrowWidth = arrowWidth;
        this.arrowHeight = arrowHeight;
        return this;
    }

    public PopupBuilder setArrowSize(int size) {
        return setArrowSize(size, size);
    }

    public PopupBuilder setArrowDirection(int direction) {
        arrowDirection = direction;
        return this;
    }

    public PopupBuilder setDirection(int direction) {
        return setArrowDirection(direction);
    }

    /** Shifts the arrow along its side, away from the middle. */
    public PopupBuilder setArrowOffset(int arrowOffset) {
        this.arrowOffset = arrowOffset;
        return this;
    }

    public PopupBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public PopupBuilder setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public PopupBuilder setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public PopupBuilder setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public PopupBuilder setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        return this;
    }

    /** Keeps the bubble at least this far from the screen's left and right edges. */
    public PopupBuilder setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public PopupBuilder setOutsideTouchable(boolean outsideTouchable) {
        popupWindow.setOutsideTouchable(outsideTouchable);
        popupWindow.setFocusable(outsideTouchable);
        return this;
    }

    public PopupBuilder setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
        return this;
    }

    public void show(View anchor) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        container.setBackground(new BubbleDrawable());
        boolean vertical = arrowDirection == DIRECTION_TOP || arrowDirection == DIRECTION_BOTTOM;
        container.setPadding(arrowDirection == DIRECTION_LEFT ? arrowHeight : 0,
                arrowDirection == DIRECTION_TOP ? arrowHeight : 0,
                arrowDirection == DIRECTION_RIGHT ? arrowHeight : 0,
                arrowDirection == DIRECTION_BOTTOM ? arrowHeight : 0);
        popupWindow.setWidth(width + (vertical ? 0 : arrowHeight));
        popupWindow.setHeight(height + (vertical ? arrowHeight : 0));
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x;
        int y;
        switch (arrowDirection) {
            case DIRECTION_TOP:
                x = location[0] + (anchor.getWidth() - popupWindow.getWidth()) / 2;
                y = location[1] + anchor.getHeight();
                break;
            case DIRECTION_LEFT:
                x = location[0] + anchor.getWidth();
                y = location[1] + (anchor.getHeight() - popupWindow.getHeight()) / 2;
                break;
            case DIRECTION_RIGHT:
                x = location[0] - popupWindow.getWidth();
                y = location[1] + (anchor.getHeight() - popupWindow.getHeight()) / 2;
                break;
            default:
                x = location[0] + (anchor.getWidth() - popupWindow.getWidth()) / 2;
                y = location[1] - popupWindow.getHeight();
                break;
        }
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        x = Math.max(margin, Math.min(x + offsetX, screenWidth - margin - popupWindow.getWidth()));
        y = y + offsetY;
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        if (dimEnabled) {
            View root = popupWindow.getContentView().getRootView();
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
                params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                params.dimAmount = 0.3f;
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                windowManager.updateViewLayout(root, params);
            }
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /** The bubble: a rounded rectangle in the background colour with the arrow on one side. */
    private class BubbleDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            paint.setColor(backgroundColor);
            float w = getBounds().width();
            float h = getBounds().height();
            RectF body = new RectF(arrowDirection == DIRECTION_LEFT ? arrowHeight : 0,
                    arrowDirection == DIRECTION_TOP ? arrowHeight : 0,
                    w - (arrowDirection == DIRECTION_RIGHT ? arrowHeight : 0),
                    h - (arrowDirection == DIRECTION_BOTTOM ? arrowHeight : 0));
            canvas.drawRoundRect(body, cornerRadius, cornerRadius, paint);
            if (arrowWidth <= 0 || arrowHeight <= 0) {
                return;
            }
            Path arrow = new Path();
            float half = arrowWidth / 2f;
            if (arrowDirection == DIRECTION_TOP || arrowDirection == DIRECTION_BOTTOM) {
                float cx = w / 2f + arrowOffset;
                float base = arrowDirection == DIRECTION_TOP ? body.top : body.bottom;
                float tip = arrowDirection == DIRECTION_TOP ? 0 : h;
                arrow.moveTo(cx - half, base);
                arrow.lineTo(cx, tip);
                arrow.lineTo(cx + half, base);
            } else {
                float cy = h / 2f + arrowOffset;
                float base = arrowDirection == DIRECTION_LEFT ? body.left : body.right;
                float tip = arrowDirection == DIRECTION_LEFT ? 0 : w;
                arrow.moveTo(base, cy - half);
                arrow.lineTo(tip, cy);
                arrow.lineTo(base, cy + half);
            }
            arrow.close();
            canvas.drawPath(arrow, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
