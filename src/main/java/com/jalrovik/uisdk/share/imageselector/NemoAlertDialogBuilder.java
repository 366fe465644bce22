/*
 * An AlertDialog.Builder that gives every dialog it creates the same button background and text
 * color, and makes it cancelable by the back key and by touching outside. Styling happens in an
 * OnShowListener because the dialog's buttons are looked up only once the dialog is shown.
 */
package com.jalrovik.uisdk.share.imageselector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import com.jalrovik.uisdk.R;

public class NemoAlertDialogBuilder extends AlertDialog.Builder {
    private final Context context;

    public NemoAlertDialogBuilder(Context context) {
        super(context);
        this.context = context;
    }

    public NemoAlertDialogBuilder(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    public AlertDialog create() {
        AlertDialog dlg = super.create();
        // This listener takes the dialog's OnShowListener slot, so a caller that sets its own one
        // after create replaces the styling.
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AlertDialog alertDlg = ((AlertDialog) dialog);
                Button negativeButton = alertDlg.getButton(DialogInterface.BUTTON_NEGATIVE);
                Button positiveButton = alertDlg.getButton(DialogInterface.BUTTON_POSITIVE);

                // A button is null when the builder had no text for it; a one-button dialog, for
                // example, has no negative button.
                if (negativeButton != null) {
                    negativeButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.xy_dialog_button_background));
                    negativeButton.setTextColor(context.getResources().getColor(R.color.xy_nemo_black_70));
                    negativeButton.invalidate();
                }
                if (positiveButton != null) {
                    positiveButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.xy_dialog_button_background));
                    positiveButton.setTextColor(context.getResources().getColor(R.color.xy_nemo_black_70));
                    positiveButton.invalidate();
                }
            }
        });
        // Callers can override these after create, as NemoPromptDialog does.
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        return dlg;
    }
}
