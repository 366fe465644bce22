/*
 * One button of a floating-window panel: its text, its look (white or blue) and what a tap does.
 */
package taurus;

import android.view.View;

import com.alibaba.android.dingtalkui.floatwindow.model.DtFloatWindowBtnStyle;

public class FloatWindowButton {

    private CharSequence text;
    private DtFloatWindowBtnStyle style = DtFloatWindowBtnStyle.BLUE_BUTTON;
    private View.OnClickListener clickListener;

    public void setText(CharSequence text) {
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }

    public void setStyle(DtFloatWindowBtnStyle style) {
        this.style = style;
    }

    public DtFloatWindowBtnStyle getStyle() {
        return style;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
