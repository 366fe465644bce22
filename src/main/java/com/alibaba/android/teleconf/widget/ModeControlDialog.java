/*
 * Shows a bottom sheet that offers two video-control modes, a left and a right button, plus a
 * cancel button. Click listeners and the current mode are stored first and applied in initViews
 * while onCreate runs; listener setters called after creation also attach directly to the buttons.
 * The mode string is compared, ignoring case, with two constants on
 * TeleVideoControllerConfActivity to choose which selection mark is shown and which icon
 * background gets focus. Dismissing the dialog drops its stored context.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.android.teleconf.activities.TeleVideoControllerConfActivity;

import taurus.ResourceIds4;

public class ModeControlDialog extends DDDialog {
    private static final String TAG = "ModeControlDialog";
    private Context context;
    private View leftButton;
    private View rightButton;
    private IconFontTextView modeCommon;
    private IconFontTextView modeAll;
    private View leftIconBg;
    private View rightIconBg;
    private IconFontTextView modeCommonSel;
    private IconFontTextView modeAllSel;
    private String mode;
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;

    /**
     * Works both before and after the dialog is created: the listener is kept for initViews and is
     * also attached at once if the button already exists.
     */
    public void setLeftClickListener(View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
        if (leftButton != null) {
            leftButton.setOnClickListener(leftClickListener);
        }

    }

    public void setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        if (rightButton != null) {
            rightButton.setOnClickListener(rightClickListener);
        }
    }
    public ModeControlDialog(Context context) {
        super(context, ResourceIds4.style.ddBottomFloatDialog);
        this.context = context;

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the stored reference after the dialog closes; the context field is otherwise only
        // assigned in the constructor.
        context = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android needs window features to be requested before any content is added, so this call
        // must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds4.layout.dialog_mode_control);

        configureWindow();

        initViews();
    }

    /**
     * 配置对话框的UI表现
     */
    private void configureWindow() {
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        getWindow().setWindowAnimations(ResourceIds4.style.ddBottomDialogAnimStyle);

    }

    private void initViews() {
        leftButton = findViewById(ResourceIds4.id.video_control_btn_left);
        rightButton = findViewById(ResourceIds4.id.video_control_btn_right);
        modeCommon = (IconFontTextView)findViewById(ResourceIds4.id.mode_common);
        modeAll = (IconFontTextView)findViewById(ResourceIds4.id.mode_all);
        leftIconBg = findViewById(ResourceIds4.id.video_control_btn_left_icon_bg);
        rightIconBg = findViewById(ResourceIds4.id.video_control_btn_right_icon_bg);
        modeCommonSel = (IconFontTextView)findViewById(ResourceIds4.id.mode_common_sel);
        modeAllSel = (IconFontTextView)findViewById(ResourceIds4.id.mode_all_sel);

        findViewById(ResourceIds4.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // A listener that has not been set yet is null here, which leaves the button without a
        // click handler until its setter is called.
        leftButton.setOnClickListener(leftClickListener);
        rightButton.setOnClickListener(rightClickListener);
        // Called with a constant as the receiver, so a null mode simply matches neither branch and
        // the layout's default visibility stays. Because this runs only at creation, setMode has
        // to be called before the first show.
        if (TeleVideoControllerConfActivity.modeNormal.equalsIgnoreCase(mode)){
            modeCommonSel.setVisibility(View.VISIBLE);
            modeAllSel.setVisibility(View.GONE);
            leftIconBg.requestFocus();
        }else if (TeleVideoControllerConfActivity.modeAll.equalsIgnoreCase(mode)){
            modeCommonSel.setVisibility(View.GONE);
            modeAllSel.setVisibility(View.VISIBLE);
            rightIconBg.requestFocus();
        }
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
