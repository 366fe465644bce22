/*
 * The app's action sheet as a dialog fragment: a list of items (DtActionSheetItemBuilder) rising
 * from the bottom; choosing one reaches the item click listener with its position and closes the
 * sheet.
 */
package com.alibaba.android.dingtalkui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.dingtalkbase.dialog.ActionMenuDialog;
import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder;

import java.util.ArrayList;
import java.util.List;

import taurus.AbstractDialogBuilder;

public class DtBottomSheetDialogFragment extends DtCommonDialogFragment {

    public static class Builder extends AbstractDialogBuilder<Builder> {

        private final List<DtActionSheetItemBuilder> mItems = new ArrayList<>();
        private DialogInterface.OnClickListener mItemClickListener;

        public Builder(Context context, FragmentManager fragmentManager) {
            params = new CommonDialogParams(context, fragmentManager);
        }

        public Builder setItems(List<DtActionSheetItemBuilder> items) {
            mItems.clear();
            if (items != null) {
                mItems.addAll(items);
            }
            return this;
        }

        public Builder setItems(List<DtActionSheetItemBuilder> items, DialogInterface.OnClickListener listener) {
            setItems(items);
            return setOnItemClickListener(listener);
        }

        public Builder setOnItemClickListener(DialogInterface.OnClickListener listener) {
            mItemClickListener = listener;
            return this;
        }

        @Override
        protected String getFragmentTag() {
            return "DtBottomSheetDialogFragment";
        }

        @Override
        protected DialogFragment createFragment() {
            dialogFragment = DtCommonDialogFragment.newInstance(new DialogCreator() {
                @Override
                public Dialog getDialog(Context context) {
                    ActionMenuDialog dialog = new ActionMenuDialog(context);
                    List<ActionMenuDialog.MenuWrapper> menus = new ArrayList<>();
                    for (DtActionSheetItemBuilder item : mItems) {
                        CharSequence text = item == null ? null : item.getText();
                        menus.add(new ActionMenuDialog.MenuWrapper(null, text == null ? "" : text.toString()));
                    }
                    dialog.setMenus(menus);
                    dialog.setMenuClickListener(new ActionMenuDialog.OnMenuClickListener() {
                        @Override
                        public void onMenuClick(DialogInterface d, int which) {
                            if (mItemClickListener != null) {
                                mItemClickListener.onClick(d, which);
                            }
                        }
                    });
                    return dialog;
                }
            }, params, isCancelable(), getOnCancelListener(), getOnDismissListener());
            return dialogFragment;
        }
    }
}
