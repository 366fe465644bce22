/*
 * The app's alert dialog: a title (or a custom title view), a message and up to three buttons,
 * shown in a DtCommonDialogFragment. Builder collects the settings; a subclass can supply its own
 * title view (getCustomTitleView) or build its own fragment (createDialogFragment).
 */
package com.alibaba.android.dingtalkui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import taurus.CommonDialogBuilder;

public class DtAlertDialogFragment extends DtCommonDialogFragment {

    public static class Builder extends CommonDialogBuilder<Builder> {

        public Builder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager);
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener listener) {
            params.onShowListener = listener;
            return this;
        }

        protected final DialogInterface.OnShowListener getOnShowListener() {
            return params.onShowListener;
        }

        /**
         * The view that replaces the title; null keeps the plain title (or the custom view set on
         * the builder).
         */
        protected View getCustomTitleView(Context context) {
            return params.customView;
        }

        /**
         * Builds the fragment shown by show(); the default is the common alert fragment.
         */
        protected DialogFragment createDialogFragment() {
            return super.createFragment();
        }

        /**
         * The alert dialog that delegate's settings describe, for a subclass's own fragment.
         */
        protected Dialog buildDialog(Builder delegate, Context context) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View customTitle = delegate.getCustomTitleView(context);
            if (customTitle != null) {
                builder.setCustomTitle(customTitle);
            }
            delegate.configureDialog(context, builder);
            return builder.create();
        }

        @Override
        protected View createCustomView(Context context) {
            return getCustomTitleView(context);
        }

        @Override
        protected DialogFragment createFragment() {
            return createDialogFragment();
        }

        @Override
        protected void configureDialog(Context context, AlertDialog.Builder builder) {
            if (getCustomTitleView(context) == null && !TextUtils.isEmpty(getTitle())) {
                builder.setTitle(getTitle());
            }
            CharSequence message = getMessageText() != null ? getMessageText() : getMessage();
            if (!TextUtils.isEmpty(message) && getCustomTitleView(context) == null) {
                builder.setMessage(message);
            }
            if (!TextUtils.isEmpty(getPositiveButtonText())) {
                builder.setPositiveButton(getPositiveButtonText(), getPositiveButtonListener());
            }
            if (!TextUtils.isEmpty(getNegativeButtonText())) {
                builder.setNegativeButton(getNegativeButtonText(), getNegativeButtonListener());
            }
            if (!TextUtils.isEmpty(getNeutralButtonText())) {
                builder.setNeutralButton(getNeutralButtonText(), getNeutralButtonListener());
            }
        }

        @Override
        protected String getFragmentTag() {
            return "DtAlertDialogFragment";
        }
    }
}
