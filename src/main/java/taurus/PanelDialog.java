/*
 * The internal-conference confirmation panel: a dialog with the panel's title, its subtitle and
 * hint, and how many members it concerns (those outside the organization, who leave the meeting
 * on confirm). setDecorView shows it over the window the given view belongs to; confirm and
 * cancel (also by back or outside tap) go to the listener once.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;

import java.util.List;

public class PanelDialog {

    private final Activity activity;
    private final List<Long> userIds;
    private String title;
    private String subTitle;
    private String hint;
    private PanelConfig.PanelListener listener;
    private boolean answered;

    public PanelDialog(Activity activity, List<Long> userIds) {
        this.activity = activity;
        this.userIds = userIds;
    }

    public void setTexts(String title, String subTitle, String hint) {
        this.title = title;
        this.subTitle = subTitle;
        this.hint = hint;
    }

    public void setListener(PanelConfig.PanelListener listener) {
        this.listener = listener;
    }

    public void setDecorView(View decorView) {
        if (decorView == null || !ActivityUtils.isActive(activity)) {
            return;
        }
        StringBuilder message = new StringBuilder();
        if (!TextUtils.isEmpty(subTitle)) {
            message.append(subTitle);
        }
        if (userIds != null && !userIds.isEmpty()) {
            if (message.length() > 0) {
                message.append('\n');
            }
            message.append(activity.getString(R.string.dt_conf_internal_outside_members, userIds.size()));
        }
        if (!TextUtils.isEmpty(hint)) {
            message.append('\n').append(hint);
        }
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(true);
                    }
                })
                .setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        answer(false);
                    }
                });
        builder.show();
    }

    private void answer(boolean confirmed) {
        if (answered || listener == null) {
            return;
        }
        answered = true;
        if (confirmed) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }
}
