/*
 * Shows an input panel as a full-width popup pinned to the bottom of an activity's window. The
 * constructor builds the panel wrapper from the config, hands it the caller's callback and sets up
 * the popup, and show then attaches it to the activity's root view. Dismissing tells the callback
 * first, then releases the wrapper and drops it, so a dismissed instance owns no panel.
 */
package com.alibaba.lightapp.runtime.plugin.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.WindowManager;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDPopupWindow;
import com.alibaba.android.dingtalkbase.widgets.views.input.InputPanelConfig;
import com.alibaba.lightapp.runtime.R;

import taurus.InputPanelWrapper;
import taurus.PanelCallback;
import taurus.StringResolver;

public class InputPanelPopupWindow extends DDPopupWindow {

    /**
     * A single object gets both the panel's own events through the wrapper and the dismissal event
     * from this popup.
     */
    interface InputPopupWindowCallback extends PanelCallback {
        void onPanelDismiss();
    }

    private Activity mActivity;
    private InputPanelWrapper mPanelWrapper;
    private InputPopupWindowCallback mCallback;

    public InputPanelPopupWindow(Activity anchor, InputPanelConfig config, InputPopupWindowCallback callback) {
        super();
        mActivity = anchor;
        mCallback = callback;

        mPanelWrapper = new InputPanelWrapper(mActivity, config);
        mPanelWrapper.setCallback(callback);
        setupView();
    }

    public InputPanelWrapper getPanelWrapper() {
        return mPanelWrapper;
    }

    private void setupView() {
        if (mPanelWrapper == null) {
            return;
        }

        setContentView(mPanelWrapper.getView());
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // With the background drawable set below, focus and outside-touch let a tap outside the
        // panel close the popup, and that close goes through dismiss.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(StringResolver.getColor(R.color.pure_white)));
    }

    public void show() {
        if (mActivity == null) {
            return;
        }
        // Bottom gravity with zero offsets places the panel flush with the bottom of the window's
        // root view.
        showAtLocation(mActivity.getWindow().getDecorView().getRootView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void dismiss() {
        if (mCallback != null) {
            mCallback.onPanelDismiss();
        }
        // After this, getPanelWrapper returns null, so callers must not keep using the panel once
        // the popup is dismissed.
        if (mPanelWrapper != null) {
            mPanelWrapper.release();
            mPanelWrapper = null;
        }
        super.dismiss();
    }
}
