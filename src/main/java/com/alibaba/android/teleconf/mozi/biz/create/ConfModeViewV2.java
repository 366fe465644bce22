/*
 * A compact version of the conference mode row that shows only the mode title and a check icon,
 * with no introduction text. Each constructor inflates this version's layout into the view.
 * setModeEntry sets the title, and setSelected swaps the check glyph to match the selected state.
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

public class ConfModeViewV2 extends FrameLayout {

    private ConfModeOption modeEntry;

    private TextView nameView;
    private IconFontTextView checkboxView;

    public ConfModeViewV2(Context context) {
        super(context);
        initViews();
    }

    public ConfModeViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ConfModeViewV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(AppResources4.LayoutIds.layout_conf_mode_item_v2, this);

        nameView = (TextView) findViewById(AppResources4.ViewIds.mode_name);
        checkboxView = (IconFontTextView) findViewById(AppResources4.ViewIds.mode_checkbox);
    }

    public void setModeEntry(ConfModeOption modeEntry) {
        this.modeEntry = modeEntry;
        // With a null entry the stored value becomes null, but the title shown before stays.
        if (this.modeEntry != null) {
            nameView.setText(this.modeEntry.getTitle());
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Sets the filled glyph when selected and the plain checkbox glyph otherwise, alongside
        // the inherited selected flag.
        checkboxView.setText(selected ? AppResources4.StringIds.icon_checkbox_fill : AppResources4.StringIds.icon_checkbox);
    }

    public ConfModeOption getModeEntry() {
        return modeEntry;
    }
}
