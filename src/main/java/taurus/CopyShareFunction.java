/*
 * Copies the share text to the clipboard, reports the click, and shows a confirmation toast.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialog;
import com.alibaba.dingtalk.telebase.models.ConfInviteType;

/**
 * 复制到剪粘板
 */
public class CopyShareFunction extends ShareConfSelectDialog.BaseShareItem {
    public CopyShareFunction(Activity activity) {
        super(activity, ConfInviteType.COPY);
    }

    @Override
    public void doShare(Activity activity, ShareConfSelectDialog.ShareData data) {
        // Empty content stops the share before anything is reported or copied.
        if (StringUtils2.isEmpty(data.getContent())) {
            DDLog.c("ShareFunctionCopy", "share by copy failed, msg is null");
            return;
        }
        ClickReporter.reportClick("conf_share_copy");
        ClipboardHelper.copy(activity, data.getContent(), null);
        ConfToast.getInstance().setMode(AppResources6.AppStringIds.dt_conf_share_conf_to_copy_toast);
    }

    @Override
    public String getLabel() {
        return StringResolver.getString(AppResources6.AppStringIds.dt_conf_share_conf_to_copy);
    }

    @Override
    public int getIconRes() {
        // Uses a fixed drawable instead of an icon from a share unit.
        return AppResources6.AppDrawableIds.conf_share_copy_icon;
    }
}
