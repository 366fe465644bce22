/*
 * One row of a settings list: an optional icon on the left (a drawable or an icon-font glyph), the
 * primary title with an optional secondary title and explanation below it, and on the right either
 * an arrow (the default) or an on/off switch. Empty texts are hidden.
 */
package com.alibaba.dinggov.ui.components;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.IconFontImageView;

public class SettingItemView extends LinearLayout {

    private final ImageView leftImg;
    private final IconFontImageView leftIconFont;
    private final TextView titlePrimary;
    private final TextView titleSecondary;
    private final TextView explain;
    private final CompoundButton toggle;
    private final TextView rightArrow;

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(16);
        setPadding(padding, dp(12), padding, dp(12));
        setMinimumHeight(dp(52));

        leftImg = new ImageView(context);
        leftImg.setVisibility(GONE);
        LayoutParams iconParams = new LayoutParams(dp(36), dp(36));
        iconParams.rightMargin = dp(12);
        addView(leftImg, iconParams);
        leftIconFont = new IconFontImageView(context);
        leftIconFont.setVisibility(GONE);
        LayoutParams fontParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fontParams.rightMargin = dp(12);
        addView(leftIconFont, fontParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titlePrimary = text(context, 16, Color.BLACK);
        titleSecondary = text(context, 13, Color.GRAY);
        explain = text(context, 12, Color.GRAY);
        texts.addView(titlePrimary);
        texts.addView(titleSecondary);
        texts.addView(explain);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        toggle = new Switch(context);
        toggle.setVisibility(GONE);
        addView(toggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rightArrow = text(context, 16, Color.GRAY);
        rightArrow.setText("›");
        rightArrow.setVisibility(VISIBLE);
        addView(rightArrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTextTitlePrimary(CharSequence text) {
        show(titlePrimary, text);
    }

    public void setTextTitleSecondary(CharSequence text) {
        show(titleSecondary, text);
    }

    public void setTextExplain(CharSequence text) {
        show(explain, text);
    }

    public void setRightArrowVisible(boolean visible) {
        rightArrow.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBtnToggleVisible(boolean visible) {
        toggle.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBtnChecked(boolean checked) {
        toggle.setChecked(checked);
    }

    public void setBtnOnClickListener(View.OnClickListener listener) {
        toggle.setOnClickListener(listener);
    }

    /** Hears the toggle's checked state change (by a tap or by setBtnChecked). */
    public void setBtnOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        toggle.setOnCheckedChangeListener(listener);
    }

    public void setLeftImg(int resId) {
        leftIconFont.setVisibility(GONE);
        leftImg.setImageResource(resId);
        leftImg.setVisibility(VISIBLE);
    }

    public void setLeftIconFont(String glyph) {
        leftImg.setVisibility(GONE);
        leftIconFont.setIconFont(glyph);
        leftIconFont.setVisibility(VISIBLE);
    }

    public void setLeftIconFontColor(int color) {
        leftIconFont.setIconFontColor(color);
    }

    /** In pixels. */
    public void setLeftIconFontSize(float px) {
        leftIconFont.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    private static void show(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    private TextView text(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setVisibility(GONE);
        return view;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
