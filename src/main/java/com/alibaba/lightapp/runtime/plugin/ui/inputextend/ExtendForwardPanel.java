/*
 * Inflates a row holding a checkbox, a note text and a forward text with a down-arrow icon.
 * bindData applies the checked state and both texts, wires the click handling, and can show or
 * hide the arrow along with a change of text colour. The listener receives JSON whose "subtype" is
 * either "clickCheckbox" with "checked", or "clickForwardText" with "forwardText".
 */
package com.alibaba.lightapp.runtime.plugin.ui.inputextend;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lightapp.runtime.R;

import org.json.JSONObject;

import taurus.ActivityUtils;
import taurus.IconDrawable;

public class ExtendForwardPanel extends LinearLayout implements IInputExtendPanel {

    /**
     * "checked" and "forwardText" are read from the incoming data and are also used as keys in
     * outgoing events.
     */
    private static final String KEY_TEXT = "text";
    private static final String KEY_SUB_TYPE = "subtype";
    private static final String KEY_FORWARD_TEXT = "forwardText";
    private static final String KEY_CHECKED = "checked";
    private static final String SHOW_ARROW = "showArrow";


    private TextView mNoteTv;
    private TextView mForwardTv;
    private CheckBox mCheckBox;
    private IconDrawable mIcon;



    public ExtendForwardPanel(Context context) {
        super(context);
        initView();
    }

    public ExtendForwardPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExtendForwardPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout to the panel and returns the panel
        // itself. The null click listener is therefore set on the panel.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_extend_forward_panel, this);
        view.setOnClickListener(null);
        mCheckBox = (CheckBox) view.findViewById(R.id.forward_cb_checked);
        mNoteTv = (TextView) view.findViewById(R.id.forward_tv_note);
        mForwardTv = (TextView) view.findViewById(R.id.forward_tv_forward);

        // setCompoundDrawables does not size the drawable itself, so the 12dp square bounds must
        // be set before the drawable is attached.
        mIcon = new IconDrawable(getContext().getResources().getString(R.string.icon_down), getContext().getResources().getColor(R.color.ui_common_level2_base_color)); 
        mIcon.setBounds(ActivityUtils.dp(getContext(), 0), ActivityUtils.dp(getContext(), 0),
                ActivityUtils.dp(getContext(), 12), ActivityUtils.dp(getContext(), 12));
        mForwardTv.setCompoundDrawables(null, null, mIcon, null);
    }

    @Override
    public void bindData(JSONObject data, final InputPanelExtendListener listener) {
        if (data == null) {
            return;
        }

        boolean checked = data.optBoolean(KEY_CHECKED);
        String text = data.optString(KEY_TEXT);
        String forwardText = data.optString(KEY_FORWARD_TEXT);
        renderLayout(checked, text, forwardText, listener);

        // When showArrow is absent, the arrow and colour from initView or the previous bind are
        // kept.
        if(data.has(SHOW_ARROW)){
            if (data.optBoolean(SHOW_ARROW)) {
                //有箭头
                mForwardTv.setCompoundDrawables(null, null, mIcon, null);
                mForwardTv.setTextColor(getResources().getColor(R.color.ui_common_blue1_color));
            } else {
                mForwardTv.setCompoundDrawables(null, null, null, null);
                mForwardTv.setTextColor(getResources().getColor(R.color.ui_common_action_icon_color));
            }
        }
    }

    private void renderLayout(boolean checked, String text, final String forwardText, final InputPanelExtendListener listener) {
        mCheckBox.setOnCheckedChangeListener(null);
        mCheckBox.setChecked(checked);
        mNoteTv.setText(text);
        // With forward text present, tapping the note flips the checkbox, and setChecked fires the
        // checkbox listener, which sends one clickCheckbox event with the new value. For example,
        // an unchecked box produces one event with checked true.
        if (!TextUtils.isEmpty(forwardText)) {
            mNoteTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked = mCheckBox.isChecked();
                    mCheckBox.setChecked(!checked);
                }
            });
        } else {
            // Without forward text, a tap on the note is reported as clickForwardText with an
            // empty string.
            mNoteTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleForwardTextClicked(listener, "");
                }
            });
        }

        mForwardTv.setText(TextUtils.isEmpty(forwardText) ? "" : forwardText);
        mForwardTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the text currently shown, or an empty string if the TextView returns
                // null.
                handleForwardTextClicked(listener, mForwardTv.getText() != null ? mForwardTv.getText().toString() : "");
            }
        });

        // This listener is attached after setChecked above, so the bound value is not reported to
        // it. On a rebind, the previous listener is detached before that setChecked and does not
        // fire.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                handleForwardChecked(listener, isChecked);
            }
        });
    }

    private void handleForwardChecked(InputPanelExtendListener listener, boolean checked) {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put(KEY_SUB_TYPE, "clickCheckbox");
        jsonObject.put(KEY_CHECKED, checked);

        // The listener is checked for null in each of these helpers, so a null listener silently
        // drops the events.
        if (listener != null) {
            listener.onClickJson(jsonObject);
        }
    }

    private void handleForwardTextClicked(InputPanelExtendListener listener, String forwardText) {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put(KEY_SUB_TYPE, "clickForwardText");
        jsonObject.put(KEY_FORWARD_TEXT, TextUtils.isEmpty(forwardText) ? "" : forwardText);
        if (listener != null) {
            listener.onClickJson(jsonObject);
        }
    }
}
