/*
 * A modal spinner shown while something loads: show opens it in the given context with the
 * Config settings (cancelable, closed by an outside touch, cancel listener), dismiss closes it.
 */
package taurus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;

public class LoadingDialog {

    /** Settings of the dialog. */
    public static class Config {
        public boolean cancelable;
        public boolean canceledOnTouchOutside;
        public DialogInterface.OnCancelListener cancelListener;
    }

    private Dialog dialog;

    public void show(Context context, Config config) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        dismiss();
        Dialog d = new Dialog(context);
        d.setContentView(new ProgressBar(context));
        if (config != null) {
            d.setCancelable(config.cancelable);
            d.setCanceledOnTouchOutside(config.canceledOnTouchOutside);
            d.setOnCancelListener(config.cancelListener);
        }
        dialog = d;
        d.show();
    }

    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                    // The window was already gone with its activity.
                }
            }
            dialog = null;
        }
    }
}
