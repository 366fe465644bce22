/*
 * A guide bubble: a popup of a given size whose content sits in a rounded box of one colour with an
 * arrow on one of its sides (direction 0 left, 1 top, 2 right, 3 bottom), placed at the start,
 * centre or end of that side (gravity 0, 1, 2) and moved along it by the arrow offset. show puts the
 * bubble beside the anchor, on the side the arrow points to, the offset away from it.
 */
package taurus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public class GuidePopup {

    private final PopupWindow window;
    private final FrameLayout box;
    private final int width;
    private final int height;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int cornerRadius;
    private int arrowWidth;
    private int arrowHeight;
    private int arrowDirection = 1;
    private int arrowGravity = 1;
    private int offset;
    private int arrowOffset;

    public GuidePopup(Context context, int width, int height) {
        this.width = width;
        this.height = height;
        box = new FrameLayout(context);
        box.setBackground(new BubbleDrawable());
        window = new PopupWindow(box, width, height);
    }

    public GuidePopup setContentView(View content) {
        box.removeAllViews();
        box.addView(content);
        return this;
    }

    public GuidePopup setCornerRadius(int radius) {
        cornerRadius = radius;
        return this;
    }

    public GuidePopup setOutsideTouchable(boolean touchable) {
        window.setOutsideTouchable(touchable);
        return this;
    }

    public GuidePopup setBackgroundColor(int color) {
        paint.setColor(color);
        return this;
    }

    public GuidePopup setArrowSize(int width, int height) {
        arrowWidth = width;
        arrowHeight = height;
        return this;
    }

    public GuidePopup setArrowDirection(int direction) {
        arrowDirection = direction;
        return this;
    }

    public GuidePopup setArrowGravity(int gravity) {
        arrowGravity = gravity;
        return this;
    }

    public GuidePopup setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public GuidePopup setArrowOffset(int offset) {
        arrowOffset = offset;
        return this;
    }

    public void show(View anchor) {
        // The box keeps the arrow's side free, so the content never covers the arrow.
        box.setPadding(arrowDirection == 0 ? arrowHeight : 0, arrowDirection == 1 ? arrowHeight : 0,
                arrowDirection == 2 ? arrowHeight : 0, arrowDirection == 3 ? arrowHeight : 0);
        int x = (anchor.getWidth() - width) / 2;
        int y = offset;
        switch (arrowDirection) {
            case 0:
                x = anchor.getWidth() + offset;
                y = -(anchor.getHeight() + height) / 2;
                break;
            case 2:
                x = -width - offset;
                y = -(anchor.getHeight() + height) / 2;
                break;
            case 3:
                y = -(anchor.getHeight() + height + offset);
                break;
            default:
                break;
        }
        window.showAsDropDown(anchor, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }

    /** The rounded box with its arrow. */
    private class BubbleDrawable extends Drawable {
        @Override
        public void draw(Canvas canvas) {
            float w = getBounds().width();
            float h = getBounds().height();
            boolean vertical = arrowDirection == 1 || arrowDirection == 3;
            RectF rect = new RectF(arrowDirection == 0 ? arrowHeight : 0, arrowDirection == 1 ? arrowHeight : 0,
                    w - (arrowDirection == 2 ? arrowHeight : 0), h - (arrowDirection == 3 ? arrowHeight : 0));
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            float side = vertical ? rect.width() : rect.height();
            float start = arrowGravity == 0 ? cornerRadius : arrowGravity == 2 ? side - cornerRadius - arrowWidth
                    : (side - arrowWidth) / 2f;
            start += arrowOffset;
            Path arrow = new Path();
            if (vertical) {
                float base = arrowDirection == 1 ? rect.top : rect.bottom;
                float tip = arrowDirection == 1 ? 0 : h;
                arrow.moveTo(rect.left + start, base);
                arrow.lineTo(rect.left + start + arrowWidth / 2f, tip);
                arrow.lineTo(rect.left + start + arrowWidth, base);
            } else {
                float base = arrowDirection == 0 ? rect.left : rect.right;
                float tip = arrowDirection == 0 ? 0 : w;
                arrow.moveTo(base, rect.top + start);
                arrow.lineTo(tip, rect.top + start + arrowWidth / 2f);
                arrow.lineTo(base, rect.top + start + arrowWidth);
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
