/*
 * A guide bubble: a popup of a given size whose content sits in a DtToolTipLayout, a rounded box of
 * one colour with an arrow on one of its sides (direction 0 left, 1 top, 2 right, 3 bottom), placed
 * at the start, centre or end of that side (gravity 0, 1, 2) and moved along it by the arrow
 * offset. show puts the bubble beside the anchor, on the side the arrow points to, the offset away
 * from it.
 */
package taurus;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.android.dingtalkui.tooltip.DtToolTipLayout;

public class GuidePopup {

    private final PopupWindow window;
    private final DtToolTipLayout box;
    private final int width;
    private final int height;
    private int cornerRadius;
    private int arrowDirection = 1;
    private int arrowGravity = 1;
    private int offset;
    private int arrowOffset;

    public GuidePopup(Context context, int width, int height) {
        this.width = width;
        this.height = height;
        box = new DtToolTipLayout(context);
        window = new PopupWindow(box, width, height);
    }

    public GuidePopup setContentView(View content) {
        box.removeAllViews();
        box.addView(content);
        return this;
    }

    public GuidePopup setCornerRadius(int radius) {
        cornerRadius = radius;
        box.setLayoutRadius(radius);
        return this;
    }

    public GuidePopup setOutsideTouchable(boolean touchable) {
        window.setOutsideTouchable(touchable);
        return this;
    }

    public GuidePopup setBackgroundColor(int color) {
        box.setLayoutColor(color);
        return this;
    }

    public GuidePopup setArrowSize(int width, int height) {
        box.setArrowWidth(width);
        box.setArrowHeight(height);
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
        // The layout's sides are numbered from 1 (DtToolTipLayout.ORIENTATION_LEFT); it keeps the
        // arrow's side free, so the content never covers the arrow.
        box.setOrientation(arrowDirection + 1);
        box.refreshArrow();
        boolean vertical = arrowDirection == 1 || arrowDirection == 3;
        int side = vertical ? width : height;
        int arrowWidth = box.getArrowWidth();
        int start = arrowGravity == 0 ? cornerRadius : arrowGravity == 2 ? side - cornerRadius - arrowWidth
                : (side - arrowWidth) / 2;
        box.setArrowPosition(start + arrowOffset);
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
}
