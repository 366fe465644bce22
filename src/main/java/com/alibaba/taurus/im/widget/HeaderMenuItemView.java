/*
 * One menu button of a page header: an icon, given as an image resource or as a glyph of the icon
 * font (the one set last shows), with a red dot, a short dot text and an unread number at its top
 * right corner, each shown only while set (a number over 99 shows "99+"). The type says which kind
 * of header item the button is (0, a title-bar button).
 */
package com.alibaba.taurus.im.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.IconFontImageView;

public class HeaderMenuItemView extends FrameLayout {

    private static final int DOT_COLOR = 0xFFFF5219;

    private final ImageView imageView;
    private final IconFontImageView iconFontView;
    private final View dotView;
    private final TextView dotTextView;
    private final TextView redDotNumView;
    private int type;

    public HeaderMenuItemView(Context context) {
        this(context, null);
    }

    public HeaderMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int iconSize = dp(24);
        int padding = dp(8);
        setPadding(padding, padding, padding, padding);

        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(iconSize, iconSize, Gravity.CENTER));
        iconFontView = new IconFontImageView(context);
        iconFontView.setVisibility(View.GONE);
        addView(iconFontView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        dotView = new View(context);
        dotView.setBackground(badge());
        dotView.setVisibility(View.GONE);
        addView(dotView, new LayoutParams(dp(8), dp(8), Gravity.TOP | Gravity.END));
        dotTextView = badgeText(context);
        addView(dotTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        redDotNumView = badgeText(context);
        addView(redDotNumView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setImageView(int imageRes) {
        imageView.setImageResource(imageRes);
        imageView.setVisibility(View.VISIBLE);
        iconFontView.setVisibility(View.GONE);
    }

    public void setIconfont(String iconFont) {
        iconFontView.setIconFont(iconFont);
        iconFontView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
    }

    public void setDotVisible(boolean visible) {
        dotView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDotText(String text) {
        dotTextView.setText(text);
        dotTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setRedDotNum(int num) {
        redDotNumView.setText(num > 99 ? "99+" : String.valueOf(num));
        redDotNumView.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    private TextView badgeText(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        view.setGravity(Gravity.CENTER);
        view.setMinWidth(dp(16));
        view.setPadding(dp(4), 0, dp(4), 0);
        view.setBackground(badge());
        view.setVisibility(View.GONE);
        return view;
    }

    private GradientDrawable badge() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(DOT_COLOR);
        drawable.setCornerRadius(dp(8));
        return drawable;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
