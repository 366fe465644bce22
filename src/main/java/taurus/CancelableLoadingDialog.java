/*
 * Shows a LoadingDialog that the user can cancel by the back key or an outside touch, and ties it
 * to a Cancelable that is cancelled when the dialog is cancelled or dismissed.
 */
package taurus;

import android.content.Context;
import android.content.DialogInterface;

public class CancelableLoadingDialog implements DialogInterface.OnCancelListener{

    private LoadingDialog.Config config;
    private LoadingDialog dialog;
    private Cancelable listener;

    public CancelableLoadingDialog() {
        this.config = new LoadingDialog.Config();
        this.config.cancelListener = this;
        this.config.cancelable = true;
        this.config.canceledOnTouchOutside = true;

        this.dialog = new LoadingDialog();
    }

    /**
     * Any dialog still showing is dismissed first, which cancels its previous Cancelable before
     * the new one is stored.
     */
    public void show(Context context, Cancelable cancellable) {
        dismissDialog();
        this.listener = cancellable;
        this.dialog.show(context, config);
    }

    public void dismissDialog() {
        if (listener != null) {
            listener.cancel();
            listener = null;
        }
        this.dialog.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.cancel();
        }
    }
}
