/*
 * A frame-based notice view that inflates a fixed layout holding an icon and two text fields, then
 * hands those three child views out through getters so callers fill in the icon and text
 * themselves. A style chosen at construction is applied once, right after inflation; only the
 * highlight style changes anything, recolouring both texts and making the left one bold.
 */
package com.alibaba.android.teleconf.mozi.view.toast;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

import taurus.AppResources4;

/**
 * 提示View
 */
public class TeleConfToastView extends FrameLayout {

    public static final int STYLE_DEFAULT = 1;

    // 左侧加粗，左右使用反色文字
    public static final int STYLE_HIGHLIGHT = 2;

    /**
     * Read only by applyStyle during construction and has no setter, so the style is fixed for the
     * view's lifetime; the constructors taking an AttributeSet always leave it at STYLE_DEFAULT.
     */
    private int style = STYLE_DEFAULT;

    private IconFontTextView notifyIcon;

    private TextView notifyLeft;

    private TextView notifyRight;

    public TeleConfToastView(Context context) {
        this(context, STYLE_DEFAULT);
    }

    public TeleConfToastView(Context context, int style) {
        super(context);
        // The style must be stored before initView runs, because applyStyle reads it right after
        // inflation.
        this.style = style;
        initView();
    }

    public TeleConfToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TeleConfToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this view as the root attaches the layout's children here, which is what
        // lets the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(AppResources4.layout.lyt_teleconf_notify_toast, this);
        notifyIcon = (IconFontTextView) findViewById(AppResources4.id.icon_notify_type);
        notifyLeft = (TextView) findViewById(AppResources4.id.txt_notify_item_left);
        notifyRight = (TextView) findViewById(AppResources4.id.txt_notify_item_right);
        applyStyle();
    }

    private void applyStyle() {
        // Any other value, including an unknown int, keeps the colours and typefaces the layout
        // already declares.
        if (style == STYLE_HIGHLIGHT) {
            notifyLeft.setTextColor(ContextCompat.getColor(getContext(), AppResources4.color.ui_common_level1_contrary_color));
            notifyLeft.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            notifyRight.setTextColor(ContextCompat.getColor(getContext(), AppResources4.color.ui_common_level2_contrary_color));
            notifyRight.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    public IconFontTextView getNotifyIcon() {
        return notifyIcon;
    }

    public TextView getNotifyLeft() {
        return notifyLeft;
    }

    public TextView getNotifyRight() {
        return notifyRight;
    }
}
