/*
 * Shows a bottom sheet in portrait or a centred box in landscape that offers leaving the meeting,
 * ending it or cancelling, and forwards each tap to a CloseMeetingListener. onCreateDialog builds
 * the Dialog, chooses the layout and window geometry from the current orientation, and keeps the
 * dialog, window and layout params in fields. onConfigurationChanged reuses those fields to swap
 * the layout, look up the three text views again and rebind their clicks. The showExtra flag, set
 * through setExtraVisible, both shows or hides the end-meeting option and decides the landscape
 * height. Before the dialog exists, setExtraVisible only stores the flag, which onCreateDialog
 * then uses for the height.
 */
package com.jalrovik.uisdk.dialog;

import static android.content.res.Configuration.ORIENTATION_PORTRAIT;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jalrovik.uisdk.AppResources;

import taurus.DensityUtil3;

public class CloseMeetingDialog extends DialogFragment {

    /**
     * Read only in onCreateDialog, so setAnimated has to be called before the dialog is created to
     * have any effect on the pop-up animation.
     */
    private boolean animated = true;
    /**
     * Set in onCreateDialog and updated on each orientation change; setExtraVisible compares
     * against this value.
     */
    private int orientation;
    private Window window;
    /**
     * Attributes object taken from the window in onCreateDialog; later calls change it in place
     * and push it back with setAttributes.
     */
    private WindowManager.LayoutParams windowParams;
    private Dialog dialog;
    private CloseMeetingListener listener;
    /**
     * Whether the end-meeting option is shown; in landscape it also picks the window height, 218
     * dp when true and 165 dp when false.
     */
    private boolean showExtra;
    private TextView leaveMeetingText;
    private TextView overMeetingText;
    private TextView cancelText;

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    /**
     * Picks the portrait or landscape layout from the current configuration and caches the three
     * option views so onViewCreated can attach their handlers.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView;
        if (getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT) {
            contentView = inflater.inflate(AppResources.layout.xy_dialog_close_meeting, container);
        } else {
            contentView = inflater.inflate(AppResources.layout.xy_dialog_close_full_screen_meeting, container);
        }
        leaveMeetingText = contentView.findViewById(AppResources.id.tv_leave_meeting);
        overMeetingText = contentView.findViewById(AppResources.id.tv_over_meeting);
        cancelText = contentView.findViewById(AppResources.id.tv_cancel);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindClickListeners();
        overMeetingText.setVisibility(showExtra ? View.VISIBLE : View.GONE);
    }

    /**
     * Must run again after every layout swap, because freshly inflated views carry no listeners.
     */
    private void bindClickListeners() {
        leaveMeetingText.setOnClickListener(this::onLeaveMeetingClick);
        overMeetingText.setOnClickListener(this::onOverMeetingClick);
        cancelText.setOnClickListener(this::onCancelClick);
    }

    /**
     * Each handler does nothing when no listener has been set, and none of them dismisses the
     * dialog itself.
     */
    private void onLeaveMeetingClick(View view) {
        if (listener != null) {
            listener.onLeaveMeeting();
        }
    }

    private void onOverMeetingClick(View view) {
        if (listener != null) {
            listener.onOverMeeting();
        }
    }

    private void onCancelClick(View view) {
        if (listener != null) {
            listener.onCancel2();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The same style resource is reused below as the window animation; the title feature has
        // to be requested before setContentView.
        dialog = new Dialog(getActivity(), AppResources.style.xy_shareCenterDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        orientation = getResources().getConfiguration().orientation;
        if (orientation == ORIENTATION_PORTRAIT) {
            dialog.setContentView(AppResources.layout.xy_dialog_close_meeting);
        } else {
            dialog.setContentView(AppResources.layout.xy_dialog_close_full_screen_meeting);
        }

        // Touching outside cancels the dialog through onCancel, which does not call the listener's
        // onCancel2.
        dialog.setCanceledOnTouchOutside(true);

        window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        if (window != null) {
            if (animated) {
                //设置窗口弹出动画
                window.getAttributes().windowAnimations = AppResources.style.xy_shareCenterDialog;
            }
            // In portrait the window sits at the bottom at full width with its height left to the
            // layout; in landscape it is centred at 375 dp wide, e.g. showExtra false gives 375 by
            // 165 dp.
            windowParams = window.getAttributes();
            //设置对话框大小
            if (orientation == ORIENTATION_PORTRAIT) {
                windowParams.gravity = Gravity.BOTTOM;
                windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                windowParams.gravity = Gravity.CENTER;
                windowParams.width = DensityUtil3.dp2px(getContext(), 375f);
                windowParams.height = DensityUtil3.dp2px(getContext(), showExtra ? 218f : 165f);
            }
            // This dim amount only shows because FLAG_DIM_BEHIND is added below.
            windowParams.dimAmount = .35f;
            //设置显示位置
            window.setAttributes(windowParams);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig);
    }

    /**
     * Replaces the dialog's content for the new orientation, so the cached text views must be
     * found again in the window and rebound; it relies on onCreateDialog having set dialog and
     * windowParams. The closing setExtraVisible call reapplies visibility to the newly inflated
     * end-meeting view.
     */
    private void applyOrientation(Configuration config) {
        orientation = config.orientation;
        if (config.orientation == ORIENTATION_PORTRAIT) {
            dialog.setContentView(AppResources.layout.xy_dialog_close_meeting);
        } else {
            dialog.setContentView(AppResources.layout.xy_dialog_close_full_screen_meeting);
        }
        leaveMeetingText = dialog.getWindow().findViewById(AppResources.id.tv_leave_meeting);
        overMeetingText = dialog.getWindow().findViewById(AppResources.id.tv_over_meeting);
        cancelText = dialog.getWindow().findViewById(AppResources.id.tv_cancel);
        bindClickListeners();
        if (window != null) {
            if (config.orientation == ORIENTATION_PORTRAIT) {
                windowParams.gravity = Gravity.BOTTOM;
                windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                windowParams.gravity = Gravity.CENTER;
                windowParams.width = DensityUtil3.dp2px(getContext(), 375f);
                windowParams.height = DensityUtil3.dp2px(getContext(), showExtra ? 218f : 165f);
            }
            window.setAttributes(windowParams);

        }
        setExtraVisible(showExtra);
    }

    /**
     * Stores the flag first so later window builds pick it up; the height is recomputed only when
     * the orientation last applied is not portrait, and the view is touched only once it
     * exists.
     */
    public void setExtraVisible(boolean visible) {
        showExtra = visible;
        if (window != null) {
            if(orientation != ORIENTATION_PORTRAIT) {
                windowParams.height = DensityUtil3.dp2px(getContext(), visible ? 218f : 165f);
            }
            window.setAttributes(windowParams);
        }
        if (overMeetingText != null) {
            overMeetingText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setCloseMeetingListener(CloseMeetingListener listener) {
        this.listener = listener;
    }

    public interface CloseMeetingListener {

        void onLeaveMeeting();

        void onOverMeeting();

        void onCancel2();
    }

}
