/*
 * A centered dialog without a title bar, for editing a personal note during a teleconference, with
 * save, cancel and left/right navigation controls. Callers configure it through setters that only
 * store values in fields. onCreate inflates the layout, binds the views and then applyState copies
 * those fields onto the views once. So the setters take effect only when called before the dialog
 * is first shown; later calls change the fields but not the screen. The input-text methods work
 * directly on the EditText, so they only act after onCreate has run.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;

import taurus.R;

/**
 * 电话会议，个人笔记编辑框
 *
 */
public class TeleConfNotepadDialog extends DDDialog {

    private static final String TAG = TeleConfNotepadDialog.class.getSimpleName();

    public TeleConfNotepadDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public TeleConfNotepadDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    private View.OnClickListener saveListener;
    private View.OnClickListener cancelListener;
    private View.OnClickListener gotoRightListener;
    private View.OnClickListener gotoLeftListener;

    private TextView titleView;
    private EditText inputEdit;
    private View saveButton;
    private View cancelButton;
    private TextView gotoLeftView;
    private TextView gotoRightView;

    private String title;
    private String content;
    /**
     * Save starts visible and both navigation views start enabled unless a setter changes them
     * before creation.
     */
    private boolean saveVisible = true;
    private String leftText;
    private boolean leftEnabled = true;
    private String rightText;
    private boolean rightEnabled = true;
    private boolean inputEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // setContentView. It removes the platform title bar, leaving only the layout's own title
        // view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_conf_notepad_dialog);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        bindViews();
        // Views must be bound first, because applyState dereferences every view field.
        applyState();
    }

    private void bindViews() {
        cancelButton = findViewById(R.id.notepad_cancel);
        saveButton = findViewById(R.id.notepad_save);
        titleView = (TextView) findViewById(R.id.notepad_title);
        inputEdit = (EditText) findViewById(R.id.notepad_input_edit);
        gotoLeftView = (TextView) findViewById(R.id.notepad_goto_left);
        gotoRightView = (TextView) findViewById(R.id.notepad_goto_right);
    }


    private void applyState() {
        // A listener that was never set passes null here, so that view gets no click handler.
        cancelButton.setOnClickListener(cancelListener);
        saveButton.setOnClickListener(saveListener);
        gotoRightView.setOnClickListener(gotoRightListener);
        gotoLeftView.setOnClickListener(gotoLeftListener);

        // Null or empty strings skip setText, so the text defined in the layout stays in place
        // instead of being blanked.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            inputEdit.setText(content);
        }
        inputEdit.setEnabled(inputEnabled);
        if (!TextUtils.isEmpty(leftText)) {
            gotoLeftView.setText(leftText);
        }
        if (leftEnabled) {
            gotoLeftView.setEnabled(true);
        } else {
            gotoLeftView.setEnabled(false);
        }
        if (!TextUtils.isEmpty(rightText)) {
            gotoRightView.setText(rightText);
        }
        if (rightEnabled) {
            gotoRightView.setEnabled(true);
        } else {
            gotoRightView.setEnabled(false);
        }
        if (saveVisible) {
            saveButton.setVisibility(View.VISIBLE);
        } else {
            saveButton.setVisibility(View.GONE);
        }
    }

    public void setTitleText(String text) {
        title = text;
    }

    /**
     * Stored only; the text reaches the input field through applyState when the dialog is created.
     */
    public void setContent(String text, boolean enabled) {
        content = text;
        inputEnabled = enabled;
    }

    public void setLeftText(String text) {
        leftText = text;
    }

    public void setLeftEnabled(boolean enabled) {
        leftEnabled = enabled;
    }

    public void setRightText(String text) {
        rightText = text;
    }

    public void setRightEnabled(boolean enabled) {
        rightEnabled = enabled;
    }

    public void setSaveVisible(boolean visible) {
        saveVisible = visible;
    }

    public void setSaveListener(View.OnClickListener listener) {
        saveListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setGotoRightListener(View.OnClickListener listener) {
        gotoRightListener = listener;
    }

    public void setGotoLeftListener(View.OnClickListener listener) {
        gotoLeftListener = listener;
    }

    /**
     * Returns null until onCreate has bound inputEdit; after that it returns the current text,
     * which may be empty.
     */
    public String getInputText() {
        if (inputEdit != null && inputEdit.getText() != null) {
            return inputEdit.getText().toString();
        } else {
            return null;
        }
    }

    public void clearInputText() {
        if (inputEdit != null) {
            inputEdit.setText("");
        }
    }

    /**
     * Null or empty text is ignored, so clearing the field needs clearInputText. The cursor moves
     * past the last character: text "abc" leaves the selection at 3.
     */
    public void setInputText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (inputEdit != null) {
            inputEdit.setText(text);
            inputEdit.setSelection(text.length());
        }
    }

    public interface ButtonClickListener {
        void onClick(View view);
    }

}
