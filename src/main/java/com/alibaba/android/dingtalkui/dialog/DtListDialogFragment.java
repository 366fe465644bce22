/*
 * The app's list dialog: a header (title and message) above a list of items
 * (DtDialogItemBuilder), shown in a DtCommonDialogFragment; choosing an item reaches the click
 * listener with its position. Builder collects the settings; a subclass can restyle the header
 * (createTitleView) or the list (setupContent).
 */
package com.alibaba.android.dingtalkui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import taurus.CommonDialogBuilder;
import taurus.DtCommonDialogListAdapter;
import taurus.R;

public class DtListDialogFragment extends DtCommonDialogFragment {

    public static class Builder extends CommonDialogBuilder<Builder> {

        protected final CommonDialogParams mParams;
        protected DialogFragment mDialogFragment;

        public Builder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager);
            mParams = params;
        }

        public Builder setItems(List<DtDialogItemBuilder> items, DialogInterface.OnClickListener listener) {
            params.mItemBuilders = items == null ? null : new ArrayList<>(items);
            params.mOnClickListener = listener;
            return this;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener listener) {
            params.onShowListener = listener;
            return this;
        }

        protected final DialogInterface.OnShowListener getOnShowListener() {
            return params.onShowListener;
        }

        /**
         * The header with the title and the message.
         */
        protected View createTitleView(Context context) {
            View header = LayoutInflater.from(context).inflate(R.layout._ui_private_dialog_custom_header, null);
            TextView titleView = header.findViewById(R.id.dialog_header_title);
            TextView messageView = header.findViewById(R.id.dialog_header_message);
            titleView.setText(getTitle());
            messageView.setText(getMessageText() != null ? getMessageText() : getMessage());
            return header;
        }

        protected void setupContent(Context context, AlertDialog.Builder builder) {
            List<DtDialogItemBuilder> items = params.mItemBuilders;
            if (items != null && !items.isEmpty()) {
                builder.setAdapter(new DtCommonDialogListAdapter(context, items), params.mOnClickListener);
            }
        }

        public DialogFragment create() {
            mDialogFragment = DtCommonDialogFragment.newInstance(new DialogCreator() {
                @Override
                public Dialog getDialog(Context context) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setCustomTitle(createTitleView(mParams.context));
                    setupContent(context, builder);
                    return builder.create();
                }
            }, mParams, getOnShowListener(), getOnCancelListener(), getOnDismissListener());
            return mDialogFragment;
        }

        @Override
        protected View createCustomView(Context context) {
            return createTitleView(context);
        }

        @Override
        protected void configureDialog(Context context, AlertDialog.Builder builder) {
            setupContent(context, builder);
        }

        @Override
        protected DialogFragment createFragment() {
            dialogFragment = create();
            return dialogFragment;
        }

        @Override
        protected String getFragmentTag() {
            return "DtListDialogFragment";
        }
    }
}
