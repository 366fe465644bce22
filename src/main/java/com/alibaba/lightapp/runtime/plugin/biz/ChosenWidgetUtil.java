/*
 * A single-choice list shown as a dialog (DX card widgets' select event): each item has a name and an
 * id, the current one is checked, and a tap reports the chosen item at once. Confirm and cancel
 * buttons are optional; dismissing without a choice reports onCancel.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ChosenWidgetUtil {

    public interface OnItemSelectedListener {
        void onItemSelected(String itemName, String itemId);

        void onCancel();
    }

    private final Activity mActivity;
    private final String[] mItems;
    private final String[] mIds;
    private final int mCurrentIndex;
    private boolean mShowConfirm = true;
    private boolean mShowCancel = true;

    public ChosenWidgetUtil(Activity activity, String[] items, String[] ids, int currentIndex) {
        mActivity = activity;
        mItems = items;
        mIds = ids;
        mCurrentIndex = currentIndex;
    }

    public void setShowConfirm(boolean showConfirm) {
        mShowConfirm = showConfirm;
    }

    public void setShowCancel(boolean showCancel) {
        mShowCancel = showCancel;
    }

    /** Shows the list; without a confirm button a tap chooses, with one the checked item is chosen on confirm. */
    public void showPullWidget(final OnItemSelectedListener listener) {
        if (mActivity == null || mActivity.isFinishing() || mItems == null) {
            return;
        }
        final int[] checked = {mCurrentIndex};
        final boolean[] chosen = {false};
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setSingleChoiceItems(mItems, mCurrentIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checked[0] = which;
                        if (!mShowConfirm) {
                            chosen[0] = true;
                            dialog.dismiss();
                            listener.onItemSelected(mItems[which], mIds[which]);
                        }
                    }
                });
        if (mShowConfirm) {
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (checked[0] >= 0 && checked[0] < mItems.length) {
                        chosen[0] = true;
                        listener.onItemSelected(mItems[checked[0]], mIds[checked[0]]);
                    }
                }
            });
        }
        if (mShowCancel) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!chosen[0]) {
                    listener.onCancel();
                }
            }
        });
        dialog.show();
    }
}
