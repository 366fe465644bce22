/*
 * A guide bubble: a popup of a given size whose content sits in a DtToolTipLayout, a rounded box of
 * one colour with an arrow on one of its sides (direction 0 left, 1 top, 2 right, 3 bottom), placed
 * at the start, centre or end of that side (gravity 0, 1, 2) and moved along it by the arrow
 * offset. show puts the bubble beside the anchor, on the side the arrow points to, the offset away
 * from it. Built from a Context alone, the bubble holds a guide text of its own: a title, a
 * description with two optional lines, an action button and a close button; CommonGuideView
 * places it with showAtLocation and points its top or bottom arrow at the target.
 */
package taurus;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.guide.GuidePosition;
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
    /** The views of the guide text; null unless the popup was built from a Context alone. */
    private TextView titleView;
    private TextView descriptionView;
    private TextView subView;
    private TextView extraView;
    protected TextView actionButton;
    protected TextView closeButton;

    public GuidePopup(Context context, int width, int height) {
        this.width = width;
        this.height = height;
        box = new DtToolTipLayout(context);
        window = new PopupWindow(box, width, height);
    }

    /** A bubble that wraps its own guide text; the texts and listeners are set afterwards. */
    public GuidePopup(Context context) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        titleView = newText(context, 16, true);
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        closeButton = newText(context, 16, false);
        closeButton.setText("\u00d7");
        closeButton.setPadding(DensityUtil2.dp2px(context, 8), 0, 0, 0);
        header.addView(closeButton);
        content.addView(header);
        descriptionView = newText(context, 14, false);
        content.addView(descriptionView);
        subView = newText(context, 12, false);
        content.addView(subView);
        extraView = newText(context, 12, false);
        content.addView(extraView);
        actionButton = newText(context, 14, true);
        actionButton.setPadding(0, DensityUtil2.dp2px(context, 8), 0, 0);
        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        actionParams.gravity = Gravity.END;
        content.addView(actionButton, actionParams);
        int padding = DensityUtil2.dp2px(context, 12);
        content.setPadding(padding, padding, padding, padding);
        setContentView(content);
        setTitle(null);
        setContent(null, null, null, null);
    }

    private static TextView newText(Context context, int sp, boolean bold) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        // Long texts wrap within three quarters of the screen instead of widening the bubble.
        view.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels * 3 / 4);
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return view;
    }

    /** Shows text in the view, hiding the view when the text is empty. */
    protected static void setText(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setTitle(String title) {
        setText(titleView, title);
    }

    /** The description, the two optional lines under it and the action button's text; empty ones hide. */
    public void setContent(String content, String subContent, String extraContent, String actionText) {
        setText(descriptionView, content);
        setText(subView, subContent);
        setText(extraView, extraContent);
        setText(actionButton, actionText);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getDescriptionView() {
        return descriptionView;
    }

    public void setOnActionClickListener(View.OnClickListener listener) {
        if (actionButton != null) {
            actionButton.setOnClickListener(listener);
        }
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        window.setOnDismissListener(listener);
    }

    /**
     * Puts the arrow on the side that faces the target (the bottom for a popup above it, the top
     * for one below) at the popup's left (even corner) or right (odd corner) end.
     */
    public void setArrowCorner(GuidePosition position, int corner) {
        box.setOrientation(position == GuidePosition.UP ? DtToolTipLayout.ORIENTATION_BOTTOM
                : DtToolTipLayout.ORIENTATION_TOP);
        // The layout keeps the arrow inside the rounded corners, so 0 and the largest value put it
        // at the two ends of its side.
        box.setArrowPosition(corner % 2 == 0 ? 0 : Integer.MAX_VALUE);
    }

    /** Puts the arrow on the side that faces the target, offset px from the popup's left edge. */
    public void setArrowOffset(GuidePosition position, int offset) {
        box.setOrientation(position == GuidePosition.UP ? DtToolTipLayout.ORIENTATION_BOTTOM
                : DtToolTipLayout.ORIENTATION_TOP);
        box.setArrowPosition(Math.max(0, offset));
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    /** The popup's width: the given one, or for a wrapping popup the width its content measures. */
    public int getWidth() {
        if (width > 0) {
            return width;
        }
        int screenWidth = box.getResources().getDisplayMetrics().widthPixels;
        box.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return box.getMeasuredWidth();
    }

    public boolean isShowing() {
        return window.isShowing();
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
