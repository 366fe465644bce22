/*
 * A small count badge laid over a target view (the chooser's send button): the target is wrapped
 * in a frame that also holds the badge. increment and decrement change the count shown; show and
 * hide change its visibility. Positions: 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right,
 * 5 centre; any other value puts it at the end, centred vertically.
 */
package com.jalrovik.uisdk.share.imageselector;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {
    private int count;

    public BadgeView(Context context, View target, boolean wrapTarget) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(11);
        setGravity(Gravity.CENTER);
        int size = (int) (18 * context.getResources().getDisplayMetrics().density);
        setMinWidth(size);
        setMinHeight(size);
        ViewGroup parent = (ViewGroup) target.getParent();
        if (wrapTarget && parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout frame = new FrameLayout(context);
            frame.addView(target);
            frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            parent.addView(frame, index, params);
        }
        setBadgePosition(2);
        setText("0");
    }

    public void setBadgePosition(int position) {
        int gravity;
        switch (position) {
            case 1: gravity = Gravity.TOP | Gravity.START; break;
            case 2: gravity = Gravity.TOP | Gravity.END; break;
            case 3: gravity = Gravity.BOTTOM | Gravity.START; break;
            case 4: gravity = Gravity.BOTTOM | Gravity.END; break;
            case 5: gravity = Gravity.CENTER; break;
            default: gravity = Gravity.END | Gravity.CENTER_VERTICAL; break;
        }
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravity;
            requestLayout();
        }
    }

    public void increment(int by) {
        count += by;
        setText(String.valueOf(count));
    }

    public void decrement(int by) {
        count = Math.max(0, count - by);
        setText(String.valueOf(count));
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void show(boolean animate) {
        show();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void hide(boolean animate) {
        hide();
    }
}
