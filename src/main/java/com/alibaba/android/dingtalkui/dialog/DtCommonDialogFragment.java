/*
 * The dialog fragment every dialog builder shows: it asks its DialogCreator for the dialog when
 * the fragment needs one, applies whether it can be cancelled, and passes show, cancel and dismiss
 * on to the builder's listeners.
 */
package com.alibaba.android.dingtalkui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class DtCommonDialogFragment extends DialogFragment {

    public interface DialogCreator {
        Dialog getDialog(Context context);
    }

    private DialogCreator mCreator;
    private DialogInterface.OnShowListener mOnShowListener;
    private DialogInterface.OnCancelListener mOnCancelListener;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public static DtCommonDialogFragment newInstance(DialogCreator creator, CommonDialogParams params, boolean cancelable,
                                                     DialogInterface.OnCancelListener onCancelListener,
                                                     DialogInterface.OnDismissListener onDismissListener) {
        DtCommonDialogFragment fragment = create(creator, params, null, onCancelListener, onDismissListener);
        fragment.setCancelable(cancelable);
        return fragment;
    }

    public static DtCommonDialogFragment newInstance(DialogCreator creator, CommonDialogParams params,
                                                     DialogInterface.OnCancelListener onCancelListener,
                                                     DialogInterface.OnShowListener onShowListener,
                                                     DialogInterface.OnDismissListener onDismissListener) {
        return create(creator, params, onShowListener, onCancelListener, onDismissListener);
    }

    public static DtCommonDialogFragment newInstance(DialogCreator creator, CommonDialogParams params,
                                                     DialogInterface.OnShowListener onShowListener,
                                                     DialogInterface.OnCancelListener onCancelListener,
                                                     DialogInterface.OnDismissListener onDismissListener) {
        return create(creator, params, onShowListener, onCancelListener, onDismissListener);
    }

    private static DtCommonDialogFragment create(DialogCreator creator, CommonDialogParams params,
                                                 DialogInterface.OnShowListener onShowListener,
                                                 DialogInterface.OnCancelListener onCancelListener,
                                                 DialogInterface.OnDismissListener onDismissListener) {
        DtCommonDialogFragment fragment = new DtCommonDialogFragment();
        fragment.mCreator = creator;
        fragment.mOnShowListener = onShowListener;
        fragment.mOnCancelListener = onCancelListener;
        fragment.mOnDismissListener = onDismissListener;
        if (params != null) {
            fragment.setCancelable(params.cancelable);
        }
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = mCreator != null ? mCreator.getDialog(requireContext()) : null;
        if (dialog == null) {
            // Recreated by the system without its creator: nothing to show, so the fragment goes.
            dialog = super.onCreateDialog(savedInstanceState);
            dismissAllowingStateLoss();
            return dialog;
        }
        if (mOnShowListener != null) {
            dialog.setOnShowListener(mOnShowListener);
        }
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }
}
