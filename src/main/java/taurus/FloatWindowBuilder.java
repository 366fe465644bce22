/*
 * What a floating-window panel (DtFloatWindowView.showFloatWindowContent) shows: the business title,
 * sub-type and icon of its header, its title, a custom content view or sub-item rows, an expandable
 * section, up to four buttons, and the listeners of the close icon, the panel and the expand
 * section. Callers fill it with the setters and hand the builder itself to the panel.
 */
package taurus;

import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.alibaba.android.dingtalkui.floatwindow.model.DtFloatWindowContentStyle;
import com.alibaba.android.dingtalkui.floatwindow.view.DtFloatWindowView;

import java.util.ArrayList;
import java.util.List;

public class FloatWindowBuilder {

    /** Told once the panel has shown this content. */
    public interface OnShownListener {
        void onShown(DtFloatWindowView view);
    }

    private String bizTitle;
    private String subBizType;
    private Integer textColor;
    private Integer bizIconRes;
    private Integer bizIconColor;
    private Integer bizIconBackground;
    private Spannable title;
    private View customContent;
    private List<SubItemInfo> subItems;
    private DtFloatWindowContentStyle contentStyle = DtFloatWindowContentStyle.DEFAULT_STYLE;
    private String expandTitle;
    private List<ExpandItemInfo> expandItems;
    private final List<FloatWindowButton> buttons = new ArrayList<>();
    private View.OnClickListener closeListener;
    private View.OnClickListener rootClickListener;
    private View.OnClickListener expandTitleClickListener;
    private View.OnClickListener expandMoreClickListener;
    private OnShownListener onShownListener;

    /** The header icon, a drawable resource shown behind the icon view. */
    public FloatWindowBuilder setIconResId(int drawableResId) {
        bizIconBackground = drawableResId;
        return this;
    }

    public FloatWindowBuilder setTitle(String title) {
        this.title = title == null ? null : new SpannableString(title);
        return this;
    }

    public FloatWindowBuilder setCloseListener(View.OnClickListener listener) {
        closeListener = listener;
        return this;
    }

    public FloatWindowBuilder setContentView(View view) {
        customContent = view;
        return this;
    }

    public FloatWindowBuilder addButton(FloatWindowButton button) {
        if (button != null) {
            buttons.add(button);
        }
        return this;
    }

    public String getBizTitle() {
        return bizTitle;
    }

    public String getSubBizType() {
        return subBizType;
    }

    public Integer getTextColor() {
        return textColor;
    }

    public Integer getBizIconRes() {
        return bizIconRes;
    }

    public Integer getBizIconColor() {
        return bizIconColor;
    }

    public Integer getBizIconBackground() {
        return bizIconBackground;
    }

    public Spannable getTitle() {
        return title;
    }

    public View getCustomContent() {
        return customContent;
    }

    public List<SubItemInfo> getSubItems() {
        return subItems;
    }

    public DtFloatWindowContentStyle getContentStyle() {
        return contentStyle;
    }

    public String getExpandTitle() {
        return expandTitle;
    }

    public List<ExpandItemInfo> getExpandItems() {
        return expandItems;
    }

    public List<FloatWindowButton> getButtons() {
        return buttons;
    }

    public View.OnClickListener getCloseListener() {
        return closeListener;
    }

    public View.OnClickListener getRootClickListener() {
        return rootClickListener;
    }

    public View.OnClickListener getExpandTitleClickListener() {
        return expandTitleClickListener;
    }

    public View.OnClickListener getExpandMoreClickListener() {
        return expandMoreClickListener;
    }

    public OnShownListener getOnShownListener() {
        return onShownListener;
    }
}
