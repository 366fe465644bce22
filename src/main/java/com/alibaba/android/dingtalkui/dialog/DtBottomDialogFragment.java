/*
 * A dialog fragment that slides up from the bottom of the screen (a material bottom sheet); a
 * subclass supplies its content view, which stays available as contentView once the dialog is
 * created.
 */
package com.alibaba.android.dingtalkui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public abstract class DtBottomDialogFragment extends BottomSheetDialogFragment {

    protected View contentView;

    public abstract View createContentView(Context context, Dialog dialog);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), getTheme());
        contentView = createContentView(requireContext(), dialog);
        if (contentView != null) {
            dialog.setContentView(contentView);
        }
        return dialog;
    }
}
