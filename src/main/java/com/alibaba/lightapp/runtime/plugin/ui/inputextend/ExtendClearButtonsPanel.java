/*
 * Lays out up to three RoundClearableButton chips in a row from a JSON "buttons" array. bindData
 * turns each object entry into a ButtonItem. renderButtonItems replaces the row's children, binds
 * each button, and reports taps with the button's index and whether the clear control or the body
 * was tapped.
 */
package com.alibaba.lightapp.runtime.plugin.ui.inputextend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import taurus.ActivityUtils;

public class ExtendClearButtonsPanel extends LinearLayout implements IInputExtendPanel {

    public ExtendClearButtonsPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ExtendClearButtonsPanel(Context context) {
        super(context);
        initView();
    }

    public ExtendClearButtonsPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExtendClearButtonsPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Called from every constructor, so each way of building the panel gets the horizontal layout
     * with 16dp side padding and 8dp top and bottom padding.
     */
    void initView() {
        setOrientation(HORIZONTAL);
        setPadding(ActivityUtils.dp(getContext(), 16), ActivityUtils.dp(getContext(), 8),
                ActivityUtils.dp(getContext(), 16), ActivityUtils.dp(getContext(), 8));
    }

    @Override
    public void bindData(JSONObject data, final InputPanelExtendListener listener) {
        if (data == null) {
            return;
        }

        JSONArray buttonDataArray = data.optJSONArray("buttons");
        List<RoundClearableButton.ButtonItem> items = new ArrayList<>();
        if (buttonDataArray != null) {
            // Non-object entries are skipped but still count toward the limit of three. For
            // example, ["x", {a}, {b}, {c}] builds two buttons, from {a} and {b}.
            for (int i = 0; i < buttonDataArray.length() && i < 3; i++) {
                JSONObject buttonData = buttonDataArray.optJSONObject(i);
                if (buttonData == null) {
                    continue;
                }

                // Missing keys become empty strings, and a missing showClear becomes false.
                String iconUrl = buttonData.optString("iconUrl");
                String iconMediaId = buttonData.optString("iconMediaId");
                String iconFontName = buttonData.optString("iconName");
                String text = buttonData.optString("text");
                boolean showClear = buttonData.optBoolean("showClear");
                RoundClearableButton.ButtonItem item = new RoundClearableButton.ButtonItem();
                item.iconUrl = iconUrl;
                item.iconName = iconFontName;
                item.iconMediaId = iconMediaId;
                item.text = text;
                item.showClear = showClear;
                items.add(item);
            }
            // This runs only when "buttons" exists. An array that yields no items clears the
            // existing buttons from the row.
            renderButtonItems(items, listener);
        }
    }

    private void renderButtonItems(List<RoundClearableButton.ButtonItem> items, final InputPanelExtendListener listener) {
        if (items == null || items.size() <= 0) {
            removeAllViews();
            return;
        }

        // Clearing first makes a rebind replace the row instead of adding to it.
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final RoundClearableButton button = new RoundClearableButton(getContext());
            LinearLayout.LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = ActivityUtils.dp(getContext(), 4);
            addView(button, layoutParams);
            button.bindData(items.get(i));
            // The index is the button's position among the buttons built, not its position in the
            // JSON array. In the example above, {b} reports buttonIndex 1.
            final int finalI = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                    jsonObject.put("buttonIndex", finalI);
                    jsonObject.put("isClear", false);
                    listener.onClickJson(jsonObject);
                }
            });
            button.setOnClearListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                    jsonObject.put("buttonIndex", finalI);
                    // The clear listener sends the same index with isClear true, so the receiver
                    // can tell a clear tap from a body tap on the same button.
                    jsonObject.put("isClear", true);
                    listener.onClickJson(jsonObject);
                }
            });
        }
    }
}
