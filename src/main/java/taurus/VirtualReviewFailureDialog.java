/*
 * Shows an alert with a fixed title, message and a single button that only dismisses it. Nothing
 * is shown when ActivityUtils reports the activity as not alive.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;

public class VirtualReviewFailureDialog {

    public static final int REQUEST_CODE = 1000;

    public static void showReviewFailureDialog(Activity activity) {
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(activity);
        builder.setTitle(AppResources9.string.dt_conf_virtual_review_failure_prompt_title)
                .setMessage(AppResources9.string.dt_conf_virtual_review_failure_prompt_content)
                .setPositiveButton(activity.getString(AppResources9.string.dt_common_i_know), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Only shows the dialog when the builder reports that it is not already showing.
        if (!builder.isShowing()) {
            builder.show();
        }

    }
}
