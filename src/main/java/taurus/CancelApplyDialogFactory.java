/*
 * Builds, without showing it, the themed dialog asking whether to withdraw a pending application
 * to speak. It returns null when the context fails ActivityUtils.isValid.
 */
package taurus;

import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;

public class CancelApplyDialogFactory {

    /**
     * The positive button runs onCancelRequest, the negative button runs onKeepRequest, and a back
     * or outside cancel also runs onCancelRequest, so closing the dialog counts the same as the
     * positive button. Button clicks dismiss through the builder, and null runnables are skipped.
     */
    public static DDAppCompatAlertDialog.Builder buildCancelApplyDialog(final Context context, final Runnable onKeepRequest, final Runnable onCancelRequest) {
        if (!ActivityUtils.isValid(context)) {
            return null;
        }
        final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(context);
        builder.setTitle(context.getString(StringResources.dt_conf_cancel_apply_title))
                .setMessage(context.getString(StringResources.dt_conf_cancel_apply_message))
                .setPositiveButton(StringResources.dt_conf_cancel_apply_confirm_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onCancelRequest != null) {
                            onCancelRequest.run();
                        }
                        builder.dismiss();
                    }
                })
                .setNegativeButton(StringResources.dt_conf_cancel_apply_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onKeepRequest != null) {
                            onKeepRequest.run();
                        }
                        builder.dismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (onCancelRequest != null) {
                            onCancelRequest.run();
                        }
                    }
                });
        return builder;
    }

}
