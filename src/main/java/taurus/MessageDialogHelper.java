/*
 * Shows a one-button message dialog built from a string resource ID, or hands the message to a
 * ConfToast subtitle when the context is no longer active.
 */
package taurus;

import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;

public class MessageDialogHelper {
    /**
     * 显示提示弹窗
     *
     * @param context   上下文
     * @param messageId 提示信息的资源ID
     */
    public static void showMessageDialog(final Context context, final int messageId) {
        // An inactive context cannot host a dialog, so the message is resolved to text and given
        // to the ConfToast singleton instead, and no dialog is built.
        if (!ActivityUtils.isContextActive(context)) {
            ConfToast.getInstance().setSubtitle(ResourceKt.getString3(messageId));
            return;
        }
        final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(context);
        builder.setMessage(messageId)
                .setPositiveButton(AppResources4.StringIds.dt_common_i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener dismisses through the captured builder rather than through
                        // the dialog argument.
                        builder.dismiss();
                    }
                })
                .show();
    }
}
