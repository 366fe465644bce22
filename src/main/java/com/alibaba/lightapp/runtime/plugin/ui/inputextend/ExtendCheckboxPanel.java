/*
 * A checkbox used as an input-panel extension. initView styles it and gives it LinearLayout
 * margins. bindData applies the checked state and label from JSON and reports each later change to
 * the listener as a JSON object holding "checked".
 */
package com.alibaba.lightapp.runtime.plugin.ui.inputextend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.alibaba.lightapp.runtime.R;

import org.json.JSONObject;

import taurus.ActivityUtils;

public class ExtendCheckboxPanel extends AppCompatCheckBox implements IInputExtendPanel {
    public ExtendCheckboxPanel(Context context) {
        super(context);
        initView();
    }

    public ExtendCheckboxPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        setButtonDrawable(getContext().getResources().getDrawable(R.drawable.small_checkbox_style));
        setTextSize(13);
        setTextColor(getContext().getResources().getColor(R.color.ui_common_level2_base_color));
        setPadding(ActivityUtils.dp(getContext(), 4), 0, 0, 0);
        // These layout params assume a LinearLayout parent. ActivityUtils.dp converts the 16dp and
        // 8dp margins to pixels for the current screen.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ActivityUtils.dp(getContext(), 16);
        layoutParams.topMargin = ActivityUtils.dp(getContext(), 8);
        layoutParams.bottomMargin = ActivityUtils.dp(getContext(), 8);
        setLayoutParams(layoutParams);
    }

    @Override
    public void bindData(JSONObject data, final InputPanelExtendListener listener) {
        // Null data leaves the current state and any earlier listener in place.
        if (data == null) {
            return;
        }
        boolean checked = data.optBoolean("checked");
        String text = data.optString("text");

        // The state is set before the new listener is attached, so the initial value is not
        // reported to it. On a rebind, the listener from the earlier bind is detached first, so
        // it does not fire for this change.
        setOnCheckedChangeListener(null);
        setChecked(checked);
        setText(text);
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                jsonObject.put("checked", isChecked);
                listener.onClickJson(jsonObject);
            }
        });
    }

}
