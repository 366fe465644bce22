/*
 * Share option that copies the share text to the clipboard and then shows a confirmation toast. It
 * is always enabled, and it is drawn with an icon font instead of a drawable.
 */
package com.alibaba.android.teleplugin.share.international.function;

import android.content.Context;

import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialog;
import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialogV3;

import taurus.ActivityUtils;
import taurus.AppResources5.AppStringIds;
import taurus.ClipboardHelper;
import taurus.ConfToast;
import taurus.StringResolver;

public class ShareFunctionCopy extends ShareConfSelectDialogV3.AbstractShareFunction {

    public ShareFunctionCopy(Context context) {
        super(context);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void share(ShareConfSelectDialog.ShareData data) {
        // 复制到剪切板
        if(!ActivityUtils.isActivityAvailable(activity)) {
            // Returns before copying, so no toast appears when the activity is not available.
            return;
        }
        ClipboardHelper.copyToClipboard(activity, data.getContent(), null);
        // The toast is shown only after the copy call has run.
        ConfToast.getInstance().setMode(AppStringIds.dt_conf_share_conf_to_copy_toast);
    }

    @Override
    public String getTitle() {
        return StringResolver.getString(AppStringIds.dt_conf_share_conf_to_copy);
    }

    @Override
    public Integer getIconRes() {
        // A null drawable tells the caller to use getIconFontRes instead.
        return null;
    }

    @Override
    public Integer getIconFontRes() {
        return AppStringIds.icon_copy;
    }
}
