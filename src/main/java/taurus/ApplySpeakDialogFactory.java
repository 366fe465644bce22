/*
 * Builds, without showing it, the themed dialog that confirms an application to speak.
 * ApplySpeakManager uses it and treats a null return as the signal to fall back to a toast.
 */
package taurus;

import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;

/**
 * The positive button runs onConfirm and then dismisses. The negative button and a back or outside
 * cancel both run onCancel, so closing the dialog counts the same as pressing cancel. Both
 * runnables may be null.
 */
public class ApplySpeakDialogFactory {
    public static DDAppCompatAlertDialog.Builder buildApplySpeakDialog(
            final Context context,
            final Runnable onConfirm,
            final Runnable onCancel) {
        // A context that fails ActivityUtils.isValid yields null instead of a builder.
        if (!ActivityUtils.isValid(context)) {
            return null;
        }
        final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(context);
        builder.setTitle(context.getString(StringResources.dt_conf_apply_speak))
                .setMessage(context.getString(StringResources.dt_conf_apply_des))
                .setPositiveButton(StringResources.dt_conf_apply_confirm_title,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (onConfirm != null) {
                                    onConfirm.run();
                                }
                                builder.dismiss();
                            }
                        })
                .setNegativeButton(StringResources.dt_common_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (onCancel != null) {
                                    onCancel.run();
                                }
                                builder.dismiss();
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (onCancel != null) {
                            onCancel.run();
                        }
                    }
                });
        return builder;
    }
}
