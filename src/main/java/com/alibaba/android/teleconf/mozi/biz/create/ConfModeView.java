/*
 * A custom row that shows one conference mode with its title, its introduction and a check icon
 * whose glyph follows the view's selected state. Every constructor inflates the same layout into
 * this view. setModeEntry then fills in the texts, and setSelected swaps the icon.
 */
package com.alibaba.android.teleconf.mozi.biz.create;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

import taurus.AppResources4;
import taurus.ConfModeOption;

public class ConfModeView extends FrameLayout {

    private ConfModeOption modeEntry;

    private TextView nameView;
    private TextView descView;
    private IconFontTextView checkboxView;

    public ConfModeView(Context context) {
        super(context);
        initViews();
    }

    public ConfModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ConfModeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Inflates with this view as the parent and attaches the result, so the lookups below
        // search the inflated children.
        LayoutInflater.from(getContext()).inflate(AppResources4.LayoutIds.layout_conf_mode_item, this);

        nameView = (TextView) findViewById(AppResources4.ViewIds.mode_name);
        descView = (TextView) findViewById(AppResources4.ViewIds.mode_desc);
        checkboxView = (IconFontTextView) findViewById(AppResources4.ViewIds.mode_checkbox);
    }

    public void setModeEntry(ConfModeOption modeEntry) {
        this.modeEntry = modeEntry;
        // A null entry is stored, but the texts shown before stay on screen.
        if (this.modeEntry != null) {
            nameView.setText(this.modeEntry.getTitle());
            descView.setText(this.modeEntry.getIntroduction());
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Keeps the check glyph in step with the inherited selected flag: the filled glyph when
        // selected, the plain one otherwise.
        checkboxView.setText(selected ? AppResources4.StringIds.icon_checkbox_fill : AppResources4.StringIds.icon_checkbox);
    }

    public ConfModeOption getModeEntry() {
        return modeEntry;
    }
}
