/*
 * Holds a dialog builder that subclasses assign and forwards show, hide (via builder.dismiss()) and
 * dismiss-listener registration to it; every call does nothing while builder is null.
 */
package taurus;

import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;

public class BaseAlertDialogHolder {

    /**
     * 统一的弹窗生成持有类
     */
    protected DDAppCompatAlertDialog.Builder builder;

    public void show() {
        if (builder != null) {
            builder.show();
        }
    }

    public void hide() {
        if (builder != null) {
            builder.dismiss();
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        if (builder != null) {
            builder.setDismissListener(onDismissListener);
        }
    }

}
