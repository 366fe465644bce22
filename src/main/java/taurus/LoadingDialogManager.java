/*
 * Lazy singleton that owns one LoadingDialog and the Cancelable tied to whatever is loading now.
 * Showing again cancels the previous task first. Closing the dialog, by the user or in code,
 * cancels the current task, so at most one task is tracked at a time.
 */
package taurus;

import android.content.Context;
import android.content.DialogInterface;

public class LoadingDialogManager implements DialogInterface.OnCancelListener {

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile LoadingDialogManager instance;
    private LoadingDialog.Config config = new LoadingDialog.Config();
    private Cancelable callback;
    private LoadingDialog dialog;

    private LoadingDialogManager() {
        // Registers this object as the cancel listener, so back presses or outside touches reach
        // onCancel.
        config.cancelListener = this;
        config.cancelable = true;
        config.canceledOnTouchOutside = true;
        dialog = new LoadingDialog();
    }

    public static LoadingDialogManager getInstance() {
        if (instance == null) {
            synchronized (LoadingDialogManager.class) {
                if (instance == null) {
                    instance = new LoadingDialogManager();
                }
            }
        }
        return instance;
    }

    public void show(Context context, Cancelable callback) {
        if (this.callback != null) {
            this.callback.cancel();
        }
        this.callback = callback;
        dialog.show(context, config);
    }

    public void dismiss() {
        if (this.callback != null) {
            this.callback.cancel();
            this.callback = null;
        }
        dialog.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (this.callback != null) {
            this.callback.cancel();
            this.callback = null;
        }
    }
}
