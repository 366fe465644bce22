/*
 * The promotion marker drawn on a menu entry or tab: a red dot, a red badge with a number, or a
 * "NEW" label, as the ProfileTarget handed to update says. A target that is not visible, or of
 * style STYLE_NONE, hides the view.
 */
package com.alibaba.android.dingtalkbase.widgets.views.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import taurus.ProfileTarget;

public class AdsView extends AppCompatTextView {

    private static final int RED = 0xFFFF5A5A;

    private ProfileTarget target;
    private int count;

    public AdsView(Context context) {
        this(context, null);
    }

    public AdsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        GradientDrawable background = new GradientDrawable();
        background.setColor(RED);
        background.setCornerRadius(dp(8));
        setBackground(background);
        setVisibility(View.GONE);
    }

    /** The number shown by STYLE_NUMBER (numbers above 99 show as "99+"). */
    public void setCount(int count) {
        this.count = count;
        if (target != null) {
            update(target);
        }
    }

    public ProfileTarget getTarget() {
        return target;
    }

    public void update(ProfileTarget target) {
        this.target = target;
        AdsStyleType style = target == null ? AdsStyleType.STYLE_NONE : AdsStyleType.fromValue(target.getStyle());
        if (target == null || !target.isVisible() || style == AdsStyleType.STYLE_NONE) {
            setVisibility(View.GONE);
            return;
        }
        int padding;
        switch (style) {
            case STYLE_NUMBER:
                setText(count > 99 ? "99+" : String.valueOf(Math.max(count, 0)));
                padding = dp(4);
                setMinWidth(dp(16));
                setMinHeight(dp(16));
                break;
            case STYLE_NEW:
                setText("NEW");
                padding = dp(4);
                setMinWidth(0);
                setMinHeight(dp(16));
                break;
            case STYLE_REDDOT:
            default:
                setText(null);
                padding = 0;
                setMinWidth(dp(8));
                setMinHeight(dp(8));
                setWidth(dp(8));
                setHeight(dp(8));
                break;
        }
        setPadding(padding, 0, padding, 0);
        setVisibility(View.VISIBLE);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
