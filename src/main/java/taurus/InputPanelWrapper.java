/*
 * An input panel built from an InputPanelConfig: the message input bar (InputPanelView) with a
 * send button beside it. Tapping send hands the field's text to the callback and empties the
 * field; release drops the callback, so a released panel reports nothing.
 */
package taurus;

import android.app.Activity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.views.InputPanelView;
import com.alibaba.android.dingtalkbase.widgets.views.input.InputPanelConfig;
import com.alibaba.taurus.R;

public class InputPanelWrapper {
    private final LinearLayout view;
    private final InputPanelView inputPanel;
    private PanelCallback callback;

    public InputPanelWrapper(Activity activity, InputPanelConfig config) {
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        inputPanel = new InputPanelView(activity);
        view.addView(inputPanel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView send = new TextView(activity);
        send.setText(R.string.send);
        int padding = ActivityHelper2.dp2px(activity, 12);
        send.setPadding(padding, padding, padding, padding);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText edit = inputPanel.getSendMessageEditText();
                if (callback != null) {
                    callback.onSend(edit.getText().toString());
                }
                edit.setText("");
            }
        });
        view.addView(send);
        if (config != null) {
            EditText edit = inputPanel.getSendMessageEditText();
            edit.setHint(config.hint);
            if (config.maxLength > 0) {
                edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(config.maxLength)});
            }
            if (!TextUtils.isEmpty(config.text)) {
                edit.setText(config.text);
                edit.setSelection(edit.getText().length());
            }
        }
    }

    public void setCallback(PanelCallback callback) {
        this.callback = callback;
    }

    public View getView() {
        return view;
    }

    public void release() {
        callback = null;
    }
}
